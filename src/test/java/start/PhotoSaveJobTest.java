package start;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.lingxinapp.live.R;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import album.AlbumItem;
import uc.BaseFragment;

/**
 * Viewing a user's album photo full-screen from the banner of their profile (B5; opened from a
 * home list row), liking it (B7; opened again, it shows the like) and saving it (B8); a photo the
 * server no longer has is refused with a plain message.
 */
public class PhotoSaveJobTest extends SignedInAppTest {
    @Test
    public void aPhotoOpensFullScreenAndIsSaved() throws Exception {
        server.store().users.get(other).gender = 1;
        String token = server.store().login(server.store().users.get(other));
        String photo = server.baseUrl() + "/static/album/1.png", gone = server.baseUrl() + "/gone/2.png";
        upload(token, photo, gone);
        // the home list, loaded again, holds the user's row
        main.finish();
        main = driver.launch(MainActivity.class);
        driver.clickText("user" + other);
        Banner<?, ?> banner = driver.current().findViewById(R.id.bn_world);
        assertEquals(3, banner.getRealCount()); // the portrait and the two photos, no video page
        tapPage(banner, photo);
        assertEquals(CustomGPreviewActivity.class, driver.settle().getClass());

        // B7: a like reaches the server, which counts it, and the photo opened again shows it
        assertEquals("0", ((TextView) driver.current().findViewById(R.id.tv_likes)).getText().toString());
        driver.click(R.id.tv_likes);
        assertEquals("1", ((TextView) driver.current().findViewById(R.id.tv_likes)).getText().toString());
        driver.current().finish();
        driver.settle();
        Thread.sleep(1000);
        tapPage(banner, photo);
        assertEquals(CustomGPreviewActivity.class, driver.settle().getClass());
        assertEquals("1", ((TextView) driver.current().findViewById(R.id.tv_likes)).getText().toString());

        save(photo);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        save(gone);
        assertEquals("操作失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** Swipes the profile's banner on to the page of url (the portrait comes first) and taps it. */
    private void tapPage(Banner<?, ?> banner, String url) {
        ViewPager2 pager = banner.getViewPager2();
        while (!url.equals(((AlbumItem) banner.getAdapter().getRealData(pager.getCurrentItem())).getUrl())) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            driver.settle();
        }
        ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView.performClick();
    }

    /** A long press on the page's photo of url offers saving, which is picked. */
    private void save(String url) {
        BaseFragment photo = (BaseFragment) ((CustomGPreviewActivity) driver.current()).getSupportFragmentManager()
                .getFragments().stream().filter(f -> url.equals(((BaseFragment) f).getPhoto().getUrl())).findFirst().get();
        photo.photoView.performLongClick();
        ViewGroup options = (ViewGroup) ((ViewGroup) driver.dialog().findViewById(android.R.id.content)).getChildAt(0);
        String before = ShadowToast.getTextOfLatestToast();
        options.getChildAt(0).performClick();
        // the picture is fetched and written on other threads
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && Objects.equals(before, ShadowToast.getTextOfLatestToast())) {
            driver.settle();
        }
    }

    /** The other user adds pictures to their album through the server. */
    private void upload(String token, String... urls) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/api/user/photo/upload").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("token", token);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"urls\":[\"" + String.join("\",\"", urls) + "\"]}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }
}
