package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.evdarex.sliao.ui.user.UserAlbumEditActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;

/** My album: the upload button picks two pictures, and both stand in the album after the upload. */
public class AlbumJobTest extends SignedInAppTest {
    @Test
    public void twoPicturesPickedFromTheUploadButtonStandInTheAlbum() throws Exception {
        ActivityNavigator.getInstance().openAlbumEdit(main, self);
        UserAlbumEditActivity album = (UserAlbumEditActivity) driver.settle();
        int before = album.albumAdapter.getData().size();
        assertTrue(ScreenDriver.texts(driver.top()).contains("上传照片"));
        shadowOf(album.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        driver.click(R.id.btn_confirm);

        driver.pickPictures(album, "a.png", "b.png");
        assertEquals(before + 2, album.albumAdapter.getData().size());
    }
}
