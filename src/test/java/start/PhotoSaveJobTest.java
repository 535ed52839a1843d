package start;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import app.navigation.ActivityNavigator;
import uc.BaseFragment;

/**
 * Viewing a user's album photo full-screen, liking it (B7; opened again, it shows the like) and
 * saving it (B8); a photo the server no longer has is refused with a plain message.
 */
public class PhotoSaveJobTest extends SignedInAppTest {
    @Test
    public void aPhotoOpensFullScreenAndIsSaved() throws Exception {
        server.store().users.get(other).gender = 1;
        String token = server.store().login(server.store().users.get(other));
        upload(token, server.baseUrl() + "/static/album/1.png", server.baseUrl() + "/gone/2.png");
        ActivityNavigator.getInstance().openUserHome(main, other);
        driver.settle();
        RecyclerView album = driver.current().findViewById(R.id.rv_user_album);
        album.getChildAt(0).performClick();
        assertEquals(CustomGPreviewActivity.class, driver.settle().getClass());

        // B7: a like reaches the server, which counts it, and the photo opened again shows it
        assertEquals("0", ((TextView) driver.current().findViewById(R.id.tv_likes)).getText().toString());
        driver.click(R.id.tv_likes);
        assertEquals("1", ((TextView) driver.current().findViewById(R.id.tv_likes)).getText().toString());
        driver.current().finish();
        driver.settle();
        Thread.sleep(1000);
        album.getChildAt(0).performClick();
        assertEquals(CustomGPreviewActivity.class, driver.settle().getClass());
        assertEquals("1", ((TextView) driver.current().findViewById(R.id.tv_likes)).getText().toString());

        save(0);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        save(1);
        assertEquals("操作失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** A long press on the page's photo offers saving, which is picked. */
    private void save(int page) {
        BaseFragment photo = (BaseFragment) ((CustomGPreviewActivity) driver.current()).getSupportFragmentManager()
                .getFragments().get(page);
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
