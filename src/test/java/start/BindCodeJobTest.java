package start;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evdarex.sliao.ui.mine.BindCodeActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;

/**
 * Binding on the bind page (from the share page's "绑定"): the user looks at the user-ID tab, goes
 * back to the invite-code tab and binds the inviter's code directly.
 */
public class BindCodeJobTest extends SignedInAppTest {
    @Test
    public void backOnTheInviteCodeTabTheInviterCodeBinds() {
        ActivityNavigator.getInstance().openUserShare(main);
        driver.settle();
        driver.clickText("绑定");
        BindCodeActivity bind = (BindCodeActivity) driver.current();

        driver.click(R.id.rb_audio);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.ic_ll).getVisibility());
        driver.click(R.id.rb_text);
        assertEquals(View.GONE, bind.findViewById(R.id.ic_ll).getVisibility());

        driver.type(R.id.et_real_name, String.valueOf(other));
        driver.click(R.id.btn_next);
        assertEquals(Long.valueOf(other), server.store().users.get(self).invitedBy);
    }
}
