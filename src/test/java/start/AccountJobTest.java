/*
 * Walks the account settings screens of an app that SignedInAppTest has already signed in, driving
 * taps and typing through ScreenDriver. After each step it checks the server store's record for
 * the user: password, phone number, WeChat union id and closed flag. The account screen stays open
 * under each sub-screen, so later steps click its rows through the saved reference after finishing
 * the current sub-screen.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdarex.sliao.ui.mine.BindPhoneActivity;
import com.evdarex.sliao.ui.mine.CancellationActivity;
import com.evdarex.sliao.ui.mine.SetPwdActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/**
 * The account settings: a login password is set (a too short one is refused), the phone number is
 * changed by SMS codes to the old and the new number, WeChat is bound (the row then reads bound),
 * then the account is closed.
 */
public class AccountJobTest extends SignedInAppTest {
    @Test
    public void aPasswordIsSetAndTheAccountClosed() throws Exception {
        // The store's live user record, read after each UI step to see what the server saved.
        Store.User me = server.store().users.get(self);
        ActivityNavigator.getInstance().openAccountSettings(main);
        Activity account = driver.settle();

        driver.click(R.id.ll_login_pwd);
        assertEquals(SetPwdActivity.class, driver.current().getClass());
        // A two-character password is refused with the length toast before any request is sent.
        driver.type(R.id.et_set_pwd, "12");
        driver.type(R.id.et_confirm_pwd, "12");
        driver.click(R.id.btn_confirm);
        assertEquals("密码为6～16位字母或数字", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000); // the button's double-tap guard reads the wall clock
        driver.type(R.id.et_set_pwd, "abc12345");
        driver.type(R.id.et_confirm_pwd, "abc12345");
        driver.click(R.id.btn_confirm);
        assertNotNull(me.password);
        // Finishing the sub-screen brings the account screen back to the top for the next row.
        driver.current().finish();

        account.findViewById(R.id.ll_phone_bind).performClick();
        assertEquals(BindPhoneActivity.class, driver.settle().getClass());
        // The first code goes to the current number, 13800000041, which confirms the old phone
        // before a new one can be entered.
        driver.click(R.id.ctv_code);
        driver.type(R.id.et_code, server.lastSmsCode("13800000041"));
        driver.click(R.id.btn_confirm);
        driver.type(R.id.et_phone, "13800000042");
        driver.click(R.id.ctv_code);
        driver.type(R.id.et_code, server.lastSmsCode("13800000042"));
        driver.click(R.id.btn_confirm);
        assertEquals("13800000042", me.phone);
        driver.current().finish();

        Application app = RuntimeEnvironment.getApplication();
        // Installing a package under WeChat's package name makes the app see WeChat as installed,
        // so the bind row starts the WeChat request.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        account.findViewById(R.id.ll_wechat_bind).performClick();
        // The given code comes back as the WeChat answer, and the server stores the union id it
        // derives from that code, "wx:b1nd".
        driver.answerWechat(shadowOf(app).getNextStartedActivity(), "b1nd");
        assertEquals("wx:b1nd", me.wechatUnionId);
        assertEquals("已绑定", ((TextView) account.findViewById(R.id.tv_wechat_bind)).getText().toString());

        account.findViewById(R.id.ll_cancellation_account).performClick();
        assertEquals(CancellationActivity.class, driver.settle().getClass());
        // Without the agreement box checked, confirming only shows the toast.
        driver.click(R.id.btn_confirm);
        assertEquals("请先阅读并同意注销须知", ShadowToast.getTextOfLatestToast());
        ((CheckBox) driver.current().findViewById(R.id.box_check_agree)).setChecked(true);
        // Waits past the same wall-clock double-tap guard before the button is pressed again.
        Thread.sleep(1000);
        driver.click(R.id.btn_confirm);
        // Two presses are needed before the store marks the account closed.
        driver.click(R.id.btn_confirm);
        assertTrue(me.closed);
    }
}
