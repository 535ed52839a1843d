package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.lingxinapp.live.R;
import com.luck.picture.lib.config.PictureSelectionConfig;

import org.junit.Test;

import app.navigation.ActivityNavigator;

/**
 * One's home page: a dynamic published from it is counted there as soon as it is out; on the next
 * one, with 4 pictures chosen, the album button lets the picker add only the 2 that fit in 6.
 */
public class MomentCreatedJobTest extends SignedInAppTest {
    @Test
    public void aDynamicPublishedFromOnesHomePageIsCountedThere() throws Exception {
        ActivityNavigator.getInstance().openUserAutoDispose(main, self);
        Activity home = driver.settle();
        assertEquals(UserHomeActivity.class, home.getClass());
        assertTrue(ScreenDriver.texts(home.getWindow().getDecorView()).contains("动态（0）"));

        driver.click(R.id.iv_add_dynamic);
        assertEquals(DynamicReleaseActivity.class, driver.current().getClass());
        driver.type(R.id.et_user_input, "今天的晚霞");
        driver.click(R.id.btn_release);
        assertTrue(ScreenDriver.texts(home.getWindow().getDecorView()).contains("动态（1）"));

        // With 4 pictures chosen, the album button asks the picker for the 2 free slots of the 6 only.
        home.findViewById(R.id.iv_add_dynamic).performClick();
        DynamicReleaseActivity release = (DynamicReleaseActivity) driver.settle();
        shadowOf(release.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        driver.click(R.id.ibtn_album);
        driver.clickText("从相册选择");
        driver.pickPictures(release, "1.png", "2.png", "3.png", "4.png");
        driver.current().finish(); // the picker, closed as a person leaves it
        assertEquals(4, release.imageAdapter.getData().size());
        Thread.sleep(1100); // the button's double-tap guard reads the wall clock
        release.ibtnAlbum.performClick();
        driver.settle();
        driver.clickText("从相册选择");
        assertEquals(2, PictureSelectionConfig.getInstance().maxSelectNum);
    }
}
