package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.lingxinapp.live.R;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewCustomActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import app.navigation.ActivityNavigator;
import chat.imagepreview.ImageMessageFragment;
import imagecache.ImageKeys;
import stubserver.Store;

/**
 * The private chat: a message that came in while the chat was opening shows once; the emoji button
 * opens the emoji panel; a picture picked with the album button reaches the partner, and tapping it
 * opens the chat's image viewer.
 */
public class PrivateChatImageJobTest extends SignedInAppTest {
    @Test
    public void aMessageShowsOnceAndAnAlbumPictureReachesThePartner() throws Exception {
        ActivityNavigator.getInstance().openPrivateChat(main, other, false);
        Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
        OtherUser.act(server, other, "/im/send", "{\"to\":" + self + ",\"type\":\"text\",\"payload\":{\"text\":\"在吗\"}}");
        // The IM poll takes the message in while the main thread is still busy opening the chat.
        Thread.sleep(2500);
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, opened).setup().get();
        driver.settle();
        String shown = ScreenDriver.texts(chat.getWindow().getDecorView()).toString();
        assertEquals(shown, 2, shown.split("在吗").length);

        InputLayout input = ScreenDriver.find(chat.getWindow().getDecorView(), InputLayout.class);
        ViewGroup buttons = (ViewGroup) ScreenDriver.find(input, ImageView.class).getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof ImageView
                    && shadowOf(((ImageView) buttons.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.mipmap.app_chat_input_emoji) {
                buttons.getChildAt(i).performClick();
            }
        }
        driver.settle();
        GridView emoji = ScreenDriver.find(input, GridView.class);
        emoji.performItemClick(null, 0, 0);
        assertEquals(emoji.getAdapter().getItem(0), input.getInputText().getText().toString());

        ScreenDriver.find(input, ImageView.class).performClick();
        driver.settle();
        driver.pickPictures(chat, "a.png");
        boolean delivered = false;
        for (Store.Msg message : server.store().messages) {
            delivered |= message.from == self && message.to == other && "image".equals(message.type);
        }
        assertTrue(delivered);

        ChatLayout list = ScreenDriver.find(chat.getWindow().getDecorView(), ChatLayout.class);
        int row = 0;
        while (list.b().get(row).getMessage() == null || list.b().get(row).getMessage().getImageElem() == null) {
            row++;
        }
        list.getMessageLayout().findViewHolderForAdapterPosition(row).itemView.performClick();
        FragmentActivity viewer = (FragmentActivity) driver.settle();
        assertEquals(PhotoViewCustomActivity.class, viewer.getClass());
        assertTrue(viewer.getSupportFragmentManager().getFragments().get(0) instanceof ImageMessageFragment);
        // Its page fetched the picture into the chat's image cache (Robolectric's legacy graphics can't draw it).
        assertEquals(1, new File(chat.getCacheDir(), ImageKeys.DIR_NAME).list().length);
    }
}
