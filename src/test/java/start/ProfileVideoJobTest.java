/*
 * Sets up the signed-in user in the store with gender 0 and realPerson true, then opens the edit
 * screen and its video row. The upload screen's content request is answered with a small file from
 * its cache. The result is read from the store's extra map, where videoState becomes 1 and
 * videoVerify true, and from the under-review text on the screen.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContracts;

import com.evdarex.sliao.ui.mine.UserUploadVideoActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/** A verified woman uploads her profile video from the edit screen: it is handed in for review and shows as under review. */
public class ProfileVideoJobTest extends SignedInAppTest {
    @Test
    public void aPickedVideoIsHandedInForReview() throws Exception {
        Store.User me = server.store().users.get(self);
        me.gender = 0;
        me.realPerson = true;
        ActivityNavigator.getInstance().openEditInformation(main);
        driver.settle();
        driver.click(R.id.cl_personality_video);
        // driver.click already settled, so current holds the upload screen it opened.
        UserUploadVideoActivity screen = (UserUploadVideoActivity) driver.current();
        // verify must be true for this user, or the upload wouldn't be handed in for review.
        assertTrue(screen.verify);
        assertTrue(ScreenDriver.texts(driver.top()).contains("还没有上传视频"));

        driver.click(R.id.btn_upload);
        File clip = new File(screen.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(screen).receiveResult(new ActivityResultContracts.GetContent().createIntent(screen, "video/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        driver.settle();
        assertEquals(1, me.extra.get("videoState"));
        assertEquals(true, me.extra.get("videoVerify"));
        assertTrue(ScreenDriver.texts(driver.top()).contains("视频审核中"));
    }
}
