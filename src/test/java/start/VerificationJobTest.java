package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.evdarex.sliao.ui.mine.AuthenticationActivity;
import com.evdarex.sliao.ui.mine.MyRealAuthenticationActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/**
 * Verification: a woman passes the face check from the Mine tab (the operator chose the face
 * check), and the tab then shows her the row of a real person; in the verification centre her
 * real-name check, refused once before, is handed in again by ID number.
 */
public class VerificationJobTest extends SignedInAppTest {
    @Test
    public void aWomanPassesTheFaceCheckAndHandsInHerRefusedIdAgain() throws Exception {
        Store.User me = server.store().users.get(self);
        me.gender = 0;
        server.store().faceCertify = true;
        // An ID number with a wrong check digit, handed in before, was refused.
        OtherUser.act(server, self, "/api/user/certify/submit", "{\"realName\":\"李明\",\"idNumber\":\"110105194912310021\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        driver.click(R.id.tv_tab_mine);
        assertEquals(View.GONE, main.findViewById(R.id.ll_recharge).getVisibility());

        driver.click(R.id.ll_authentication);
        assertEquals(MyRealAuthenticationActivity.class, driver.current().getClass());
        driver.click(R.id.btn_to_real_authentication);
        driver.click(R.id.btn_confirm);
        assertTrue(me.realPerson);
        assertTrue(driver.current().isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_recharge).getVisibility());

        ActivityNavigator.getInstance().openMyAuthentication(main);
        driver.settle();
        driver.click(R.id.btn_authentication);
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
