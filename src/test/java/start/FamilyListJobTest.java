package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;
import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.List;

/**
 * The family home from the Messages tab lists the families there are; a user with no family taps
 * one of two others' families and its page opens.
 */
public class FamilyListJobTest extends SignedInAppTest {
    @Test
    public void theFamilyHomeListsFamiliesAndOpensTheTappedOne() throws Exception {
        OtherUser.act(server, other, "/api/family/create", "{\"name\":\"星河家族\"}");
        OtherUser.act(server, server.store().newUser().id, "/api/family/create", "{\"name\":\"山海之家\"}");

        driver.click(R.id.tv_tab_message);
        driver.click(R.id.cl_family);
        HomeFamilyActivity home = (HomeFamilyActivity) driver.current();
        List<String> texts = ScreenDriver.texts(home.familyList);
        assertTrue(texts.toString(), texts.contains("星河家族") && texts.contains("山海之家"));

        driver.clickText("山海之家");
        FamilyDetailActivity page = (FamilyDetailActivity) driver.current();
        assertEquals("山海之家", ((TextView) page.findViewById(R.id.tv_family_name)).getText().toString());
        assertFalse(ScreenDriver.texts(driver.top()).contains("星河家族"));
    }
}
