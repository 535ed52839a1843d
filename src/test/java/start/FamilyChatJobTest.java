package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.evdarex.sliao.ui.message.family.FamilyChatActivity;
import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;
import com.lingxinapp.live.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import stubserver.Store;

/** A family: its founder goes from the family's page into the family chat and writes there. */
public class FamilyChatJobTest extends SignedInAppTest {
    @Test
    public void theFounderWritesInTheFamilyChatFromTheFamilyPage() {
        long familyId = ApiClient.getInstance().createFamily("山海之家", null).blockingGet().getId();

        ActivityNavigator.getInstance().openFamilyDetail(main, familyId);
        assertEquals(FamilyDetailActivity.class, driver.settle().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).contains("山海之家"));
        driver.click(R.id.btn_join_chat);
        assertEquals(FamilyChatActivity.class, driver.current().getClass());

        InputLayout input = ScreenDriver.find(driver.current().getWindow().getDecorView(), InputLayout.class);
        input.getInputText().setText("今晚家族聚会");
        ScreenDriver.find(input, Button.class).performClick();
        driver.settle();

        boolean said = false;
        for (Store.Msg message : server.store().messages) {
            said |= message.from == self && message.groupId != null
                    && String.valueOf(message.payload).contains("今晚家族聚会");
        }
        assertTrue(said);
    }
}
