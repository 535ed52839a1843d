package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.evdarex.sliao.ui.mine.UserShareActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.List;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/**
 * Inviting: the share page lists my invitees and copies my invite link from the share card; an
 * unknown inviter code binds nothing, the inviter's code binds me to them.
 */
public class InviteJobTest extends SignedInAppTest {
    @Test
    public void theInviteLinkIsCopiedAndAnInviterCodeBinds() throws Exception {
        Store.User invitee = server.store().newUser();
        invitee.invitedBy = self;
        ActivityNavigator.getInstance().openUserShare(main);
        assertEquals(UserShareActivity.class, driver.settle().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).containsAll(List.of("邀请奖励", "邀请记录", "邀请排行", "我的邀请码：" + self)));
        driver.click(R.id.tv_table2);
        assertTrue(ScreenDriver.texts(driver.top()).contains(invitee.nickName));

        driver.click(R.id.iv_invite_friends);
        driver.click(R.id.tv_link);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("code=" + self));

        driver.click(R.id.tv_bind_parent);
        driver.type(R.id.et_code, "999999");
        driver.click(R.id.btn_confirm);
        assertNull(server.store().users.get(self).invitedBy);
        driver.type(R.id.et_code, String.valueOf(other));
        Thread.sleep(1000); // the app drops a second tap on one button within a real second
        driver.click(R.id.btn_confirm);
        assertEquals(Long.valueOf(other), server.store().users.get(self).invitedBy);
    }
}
