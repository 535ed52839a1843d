package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.evdarex.sliao.ui.user.UserAlbumEditActivity;
import com.lingxinapp.live.R;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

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

        ArrayList<LocalMedia> media = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File picture = new File(album.getCacheDir(), name);
            Files.write(picture.toPath(), Files.readAllBytes(new File("src/main/res/mipmap-xxhdpi/app_icon_record_reset.png").toPath()));
            LocalMedia picked = new LocalMedia();
            picked.setPath(picture.getPath());
            media.add(picked);
        }
        shadowOf(album).receiveResult(driver.current().getIntent(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, media));
        driver.settle();
        assertEquals(before + 2, album.albumAdapter.getData().size());
    }
}
