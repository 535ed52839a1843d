package start;

import static org.junit.Assert.assertEquals;

import com.evdarex.sliao.ui.message.GreetConversationsActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

/**
 * The Messages tab's greeting row sends the day's greetings to online users of the other gender
 * and opens the list of those greeted.
 */
public class GreetingRowJobTest extends SignedInAppTest {
    @Test
    public void theGreetingRowGreetsAndListsTheGreeted() {
        server.store().users.get(self).gender = 1;
        server.store().users.get(other).gender = 0;
        synchronized (server.store()) {
            server.store().login(server.store().users.get(other));
        }
        driver.click(R.id.tv_tab_message);
        driver.click(R.id.cl_visitor);

        assertEquals(GreetConversationsActivity.class, driver.current().getClass());
        OtherUser.until(driver, () -> server.store().messages.stream().anyMatch(m -> m.from == self && m.to == other));
        driver.current().recreate();
        OtherUser.until(driver, () -> ScreenDriver.texts(driver.current().getWindow().getDecorView())
                .contains(server.store().users.get(other).nickName));
    }
}
