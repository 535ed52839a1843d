/*
 * Makes the other user a woman with a WeChat id and the signed-in user a man, then opens a private
 * chat with her. The WeChat button is found in the chat's input bar by the drawable resource its
 * image was created from. Clicking the button's parent must show the notice of what unlocks her
 * WeChat.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.lingxinapp.live.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/**
 * A man chats with a woman who shows her WeChat: the private chat's input bar has the WeChat button,
 * which tells what unlocks her WeChat: the minutes of video calls and the coins of gifts.
 */
public class WechatJobTest extends SignedInAppTest {
    @Test
    public void theChatOffersHerWechat() {
        Store.User her = server.store().users.get(other);
        her.gender = 0;
        her.wechat = "wx_lin";
        server.store().users.get(self).gender = 1;
        driver.click(R.id.tv_tab_mine);

        ActivityNavigator.getInstance().openPrivateChat(main, other, false);
        assertEquals(PrivateChatActivity.class, driver.settle().getClass());
        View button = wechat(ScreenDriver.find(driver.current().getWindow().getDecorView(), InputLayout.class));
        assertNotNull(button);
        ((View) button.getParent()).performClick();
        driver.settle();
        assertTrue(ScreenDriver.texts(driver.top()).contains("视频通话满3分钟或送礼满4聊币后可查看对方微信"));
    }

    /**
     * Depth-first search from root: returns the first ImageView whose drawable Robolectric records
     * as created from the WeChat mipmap, or null if the tree has none. Image views with no
     * drawable are skipped, and children are searched in index order.
     */
    private static View wechat(View root) {
        if (root instanceof ImageView && ((ImageView) root).getDrawable() != null
                && shadowOf(((ImageView) root).getDrawable()).getCreatedFromResId() == R.mipmap.app_chat_input_wechat) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = wechat(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
