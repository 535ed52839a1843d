package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.evdarex.sliao.ui.mine.AuthenticationActivity;
import com.evdarex.sliao.ui.mine.MyAuthenticationActivity;
import com.evdarex.sliao.ui.mine.MyRealAuthenticationActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/**
 * The verification centre: the real-person check by face (the operator chose the face
 * check), then the real-name check by ID number, which a user who never submitted can open.
 */
public class VerificationJobTest extends SignedInAppTest {
    @Test
    public void aUserPassesTheFaceCheckAndSubmitsTheirIdNumber() throws Exception {
        Store.User me = server.store().users.get(self);
        me.gender = 1;
        server.store().faceCertify = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityNavigator.getInstance().openMyAuthentication(main);
        MyAuthenticationActivity center = (MyAuthenticationActivity) driver.settle();

        driver.click(R.id.btn_to_real_authentication);
        assertEquals(MyRealAuthenticationActivity.class, driver.current().getClass());
        driver.click(R.id.btn_to_real_authentication);
        driver.click(R.id.btn_confirm);
        assertTrue(me.realPerson);
        assertTrue(driver.current().isFinishing());

        center.findViewById(R.id.btn_authentication).performClick();
        driver.settle();
        assertEquals(AuthenticationActivity.class, driver.current().getClass());
        driver.type(R.id.et_real_name, "李明");
        driver.type(R.id.et_certificates_num, "110105194912310021");
        driver.click(R.id.btn_next);
        assertEquals(false, me.certified);
        Thread.sleep(1000); // the button's double-tap guard reads the wall clock
        driver.type(R.id.et_certificates_num, "11010519491231002X");
        driver.click(R.id.btn_next);
        assertTrue(me.certified);
        assertEquals("李明", me.realName);
    }
}
