package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.home.userTask.UserTaskActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/**
 * The task center: a finished new-user task's reward is claimed into the income points and its row
 * shows done; the daily sign-in row opens the sign-in, which signs today in for the day's gift.
 */
public class TaskCenterJobTest extends SignedInAppTest {
    @Test
    public void aFinishedTaskIsClaimedAndTheDayIsSignedIn() {
        server.store().event(self, "moment");
        ActivityNavigator.getInstance().openUserTask(main);
        assertEquals(UserTaskActivity.class, driver.settle().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).containsAll(java.util.List.of("新手任务", "每日签到", "去签到", "领取")));

        driver.clickText("Post your first moment");
        driver.click(R.id.btn_confirm);
        assertEquals(20L, server.store().users.get(self).coin(Store.POINTS));
        driver.click(R.id.btn_confirm);
        System.out.println("LIST " + ScreenDriver.texts(driver.top()));
        assertTrue(ScreenDriver.texts(driver.top()).contains("已完成"));

        driver.clickText("每日签到");
        assertTrue(ScreenDriver.texts(driver.top()).contains("立即签到"));
        driver.click(R.id.btn_sign_in);
        System.out.println("SIGNED " + ScreenDriver.texts(driver.top()));
        assertTrue(server.store().bagLogs.stream().anyMatch(l -> "sign-in day 1".equals(l.get("transactionName"))));
    }
}
