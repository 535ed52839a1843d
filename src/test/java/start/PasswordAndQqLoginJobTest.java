package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import app.notice.UserManager;

/**
 * The other ways in from the login screen: the phone and password sign the user in again; QQ's
 * answer to its sign-in signs a new QQ user up, on to registration.
 */
public class PasswordAndQqLoginJobTest extends SignedInAppTest {
    @Test
    public void aPasswordSignsInAndQqSignsUpANewUser() {
        UserManager.getInstance().setPassword("abc12345").blockingGet();
        server.store().users.get(self).gender = 0;
        logOut();
        driver.click(R.id.btn_login_password);
        driver.type(R.id.et_login_phone, server.store().users.get(self).phone);
        driver.type(R.id.et_login_password, "abc12345");
        driver.click(R.id.iv_is_agree);
        driver.click(R.id.btn_login);
        assertEquals(MainActivity.class, driver.settle().getClass());
        assertEquals(self, UserManager.getInstance().getUserId());

        logOut();
        driver.click(R.id.iv_is_agree);
        driver.click(R.id.iv_login_qq);
        assertEquals(LoginSetSexActivity.class, driver.settle().getClass());
        assertNotNull(server.store().users.get(UserManager.getInstance().getUserId()).qqUnionId);
    }

    private void logOut() {
        ActivityNavigator.getInstance().openSettings(driver.current());
        driver.settle();
        driver.click(R.id.btn_logout);
    }
}
