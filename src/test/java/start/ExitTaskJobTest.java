package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.home.userTask.UserTaskActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

/**
 * Leaving the main screen by back while a new user's task money is not yet taken (the new-user
 * award, 1 yuan): the app tells the money and offers the task center.
 */
public class ExitTaskJobTest extends SignedInAppTest {
    @Override
    protected long signIn(String phone) {
        long id = super.signIn(phone);
        server.store().users.get(id).gender = 0;
        return super.signIn(phone);
    }

    @Test
    public void backWithUnfinishedTasksTellsTheirMoneyAndOpensTheTaskCenter() {
        main.onBackPressed();
        driver.settle();
        assertTrue(ScreenDriver.texts(driver.top()).contains("还有任务未完成，完成任务可领取1元现金"));
        driver.click(R.id.btn_confirm);
        assertEquals(UserTaskActivity.class, driver.current().getClass());
    }
}
