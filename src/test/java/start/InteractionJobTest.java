/*
 * The signed-in user posts a text moment, and the other user likes it and comments on it through
 * the server. Once the app's interaction count reaches two, the Dynamic tab's notice button must
 * open the interaction list showing the comment, the like text and the other user's nickname.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.message.MessageInteractionActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.List;

import app.datacenter.InteractiveRepo;
import app.notice.MessageCenter2;

/** Interaction messages: another user likes and comments on my dynamic; the Dynamic tab's notices show both. */
public class InteractionJobTest extends SignedInAppTest {
    @Test
    public void likesAndCommentsOnMyDynamicShowInTheInteractionMessages() throws Exception {
        MessageCenter2.getInstance().createTextMoment("新开的咖啡店").blockingGet();
        // The first entry of the user's own dynamics, fetched 20 at most, is taken as the moment
        // just created.
        long momentId = MessageCenter2.getInstance().getDynamicList(self, null, 20).blockingGet()
                .get(0).getDynamic().getId();
        OtherUser.act(server, other, "/api/moment/like", "{\"momentId\":" + momentId + "}");
        OtherUser.act(server, other, "/api/moment/comment/create", "{\"momentId\":" + momentId + ",\"content\":\"看起来不错\"}");
        // Waits until the total counts both the like and the comment, so the list holds both when
        // opened.
        OtherUser.until(driver, () -> InteractiveRepo.getInstance().getTotalAsync().blockingGet() >= 2);

        driver.click(R.id.tv_tab_dynamic);
        driver.click(R.id.iv_dynamic_notice);
        assertEquals(MessageInteractionActivity.class, driver.current().getClass());
        List<String> texts = ScreenDriver.texts(driver.top());
        assertTrue(texts.toString(), texts.contains("看起来不错"));
        assertTrue(texts.contains("liked your moment"));
        assertTrue(texts.contains(server.store().users.get(other).nickName));
    }
}
