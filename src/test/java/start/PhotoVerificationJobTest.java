/*
 * Checks the photo-based real-person check from start to finish. The test opens the verification
 * screen through the navigator and taps submit with nothing picked, expecting the refusal toast.
 * It then grants the picture permissions, answers the picker through ScreenDriver and submits
 * again. Success is read from the stub server's store, where the signed-in user's realPerson flag
 * turns true, and from the screen finishing.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.evdarex.sliao.ui.mine.MyRealRGAuthenticationActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.navigation.ActivityNavigator;

/** The real-person check by photo (reviewed by hand): submitting before picking is refused, a picked photo passes. */
public class PhotoVerificationJobTest extends SignedInAppTest {
    @Test
    public void aPickedPhotoIsSubmittedForTheRealPersonCheck() throws Exception {
        ActivityNavigator.getInstance().openMyRealRGAuthentication(main);
        // settle returns the screen the navigator started; it is cast because pickPictures and
        // isFinishing need that very activity.
        MyRealRGAuthenticationActivity screen = (MyRealRGAuthenticationActivity) driver.settle();
        driver.click(R.id.btn_to_real_authentication);
        assertEquals("请先点击示例图片选取图片认证", ShadowToast.getTextOfLatestToast());

        // Granted before the sample image is tapped, so the app's permission checks pass for both
        // the newer media permissions and the older storage one.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        driver.click(R.id.iv_real_authentication_top);
        driver.pickPictures(screen, "me.png");
        Thread.sleep(1000); // the button's double-tap guard reads the wall clock
        screen.findViewById(R.id.btn_to_real_authentication).performClick();
        driver.settle();
        // Reading the flag straight from the store's user record shows the upload reached the
        // server, not just the screen.
        assertTrue(server.store().users.get(self).realPerson);
        assertTrue(screen.isFinishing());
    }
}
