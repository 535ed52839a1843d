/*
 * Enters the square from the Messages tab, presses the chat input's camera button, and picks a
 * picture through the driver. It then checks two things: the server stored an image message from
 * this user to a group, and the last row of the chat list holds a drawable. The last check fails
 * if a row shows an item's default toString text instead.
 */
package start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lingxinapp.live.R;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import org.junit.Test;

import stubserver.Store;

/** The square (E1): a photo taken with the camera button reaches the square and its row shows the picture. */
public class SquareCameraJobTest extends SignedInAppTest {
    @Test
    public void theCameraButtonSendsAPhotoToTheSquare() throws Exception {
        driver.click(R.id.tv_tab_message);
        driver.click(R.id.cl_square);
        Activity square = driver.current();
        InputLayout input = ScreenDriver.find(square.getWindow().getDecorView(), InputLayout.class);
        // The input's buttons are siblings of its first ImageView, so their parent is searched.
        ViewGroup buttons = (ViewGroup) ScreenDriver.find(input, ImageView.class).getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            // The camera button is picked out by the resource its drawable was made from, as the
            // buttons are matched by look here.
            if (button instanceof ImageView
                    && shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId() == R.mipmap.app_chat_input_camera) {
                button.performClick();
            }
        }
        driver.settle();
        driver.pickPictures(square, "photo.png");
        boolean sent = false;
        for (Store.Msg message : server.store().messages) {
            // The or-assignment keeps the flag true once any stored message matches, whatever
            // follows.
            sent |= message.from == self && message.groupId != null && "image".equals(message.type);
        }
        assertTrue(sent);

        String shown = ScreenDriver.texts(square.getWindow().getDecorView()).toString();
        // Text containing the class name and @ would mean an item was shown as its raw toString.
        assertFalse(shown, shown.contains("FamilyChatItem@"));
        ChatLayout chat = ScreenDriver.find(square.getWindow().getDecorView(), ChatLayout.class);
        // The position is the size of chat.b() minus one, that is the newest row, which must
        // already be laid out to have a view holder.
        View row = chat.getMessageLayout().findViewHolderForAdapterPosition(chat.b().size() - 1).itemView;
        assertNotNull(ScreenDriver.find(row, ImageView.class).getDrawable());
    }
}
