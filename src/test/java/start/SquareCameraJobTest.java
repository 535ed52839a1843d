package start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lingxinapp.live.R;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.Store;

/** The square (E1): a photo taken with the camera button reaches the square and its row shows the picture. */
public class SquareCameraJobTest extends SignedInAppTest {
    @Test
    public void theCameraButtonSendsAPhotoToTheSquare() throws Exception {
        driver.click(R.id.tv_tab_message);
        driver.click(R.id.cl_square);
        Activity square = driver.current();
        InputLayout input = ScreenDriver.find(square.getWindow().getDecorView(), InputLayout.class);
        ViewGroup buttons = (ViewGroup) ScreenDriver.find(input, ImageView.class).getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            if (button instanceof ImageView
                    && shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId() == R.mipmap.app_chat_input_camera) {
                button.performClick();
            }
        }
        driver.settle();
        File photo = new File(square.getCacheDir(), "photo.png");
        Files.copy(new File("src/main/res/mipmap-xxhdpi/app_icon_record_reset.png").toPath(), photo.toPath());
        LocalMedia taken = new LocalMedia();
        taken.setPath(photo.getPath());
        ArrayList<LocalMedia> media = new ArrayList<>();
        media.add(taken);
        shadowOf(square).receiveResult(driver.current().getIntent(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, media));
        driver.settle();
        boolean sent = false;
        for (Store.Msg message : server.store().messages) {
            sent |= message.from == self && message.groupId != null && "image".equals(message.type);
        }
        assertTrue(sent);

        String shown = ScreenDriver.texts(square.getWindow().getDecorView()).toString();
        assertFalse(shown, shown.contains("FamilyChatItem@"));
        ChatLayout chat = ScreenDriver.find(square.getWindow().getDecorView(), ChatLayout.class);
        View row = chat.getMessageLayout().findViewHolderForAdapterPosition(chat.b().size() - 1).itemView;
        assertNotNull(ScreenDriver.find(row, ImageView.class).getDrawable());
    }
}
