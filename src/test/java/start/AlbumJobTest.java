package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.ui.user.UserAlbumEditActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.navigation.ActivityNavigator;
import stubserver.Json;

/**
 * My album: the upload button picks two pictures, and both stand in the server's album; the first,
 * held and dragged onto the delete zone, leaves it.
 */
public class AlbumJobTest extends SignedInAppTest {
    @Test
    public void twoPicturesAreUploadedAndOneIsDraggedOntoTheDeleteZone() throws Exception {
        ActivityNavigator.getInstance().openAlbumEdit(main, self);
        UserAlbumEditActivity album = (UserAlbumEditActivity) driver.settle();
        assertTrue(ScreenDriver.texts(driver.top()).contains("上传照片"));
        shadowOf(album.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        driver.click(R.id.btn_confirm);

        driver.pickPictures(album, "a.png", "b.png");
        assertEquals(3, album.albumAdapter.getData().size()); // the add button and the two
        List<?> photos = photos();
        assertEquals(2, photos.size());
        for (Object photo : photos) {
            String url = (String) ((Map<?, ?>) photo).get("url");
            assertEquals(self, server.store().uploads.get(url.substring(url.indexOf("/files/") + 7)).owner);
        }
        Object kept = ((Map<?, ?>) photos.get(1)).get("id");

        // Held, the first picture lifts; it is dragged onto the delete zone, shown as the drag starts.
        RecyclerView grid = album.findViewById(R.id.rv_album_img);
        View first = grid.findViewHolderForAdapterPosition(1).itemView;
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Rect zone = new Rect();
        Rect cell = new Rect();
        album.deleteTextView.getGlobalVisibleRect(zone);
        first.getGlobalVisibleRect(cell);
        float dx = zone.centerX() - cell.centerX();
        float dy = zone.centerY() - cell.centerY();
        for (int step = 1; step <= 4; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * step / 4, y + dy * step / 4, 0));
            // a frame: the drag is drawn, and the helper sees the cell over the zone
            grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        driver.settle();
        assertEquals(2, album.albumAdapter.getData().size());

        photos = photos();
        assertEquals(1, photos.size());
        assertEquals(kept, ((Map<?, ?>) photos.get(0)).get("id"));
    }

    /** My album as the server hands it to another user. */
    private List<?> photos() throws Exception {
        Map<?, ?> reply = (Map<?, ?>) Json.parse(OtherUser.act(server, other, "/api/user/photo/list",
                "{\"userId\":" + self + ",\"pageNo\":1,\"pageSize\":20}"));
        return (List<?>) ((Map<?, ?>) reply.get("data")).get("photos");
    }
}
