package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.ui.mine.BindCodeActivity;
import com.evdarex.sliao.ui.mine.MyBindCodeListActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.List;

import stubserver.Store;

/**
 * Binding on the bind page (from the Mine tab's invite row, the share page's "绑定"): the user looks
 * at the user-ID tab, back on the invite-code tab binds the inviter's code directly, then hands in
 * an audit of another user's ID with its picture; the records list both with their states, and a
 * long press on a record opens its options menu.
 */
public class BindCodeJobTest extends SignedInAppTest {
    @Test
    public void anAuditAndABoundCodeShowInTheRecords() throws Exception {
        Store.User audited = server.store().newUser();
        audited.nickName = "晚风";
        server.store().users.get(other).nickName = "星河";
        driver.click(R.id.tv_tab_mine);
        driver.click(R.id.ll_my_invite);
        driver.clickText("绑定");
        BindCodeActivity bind = (BindCodeActivity) driver.current();

        driver.click(R.id.rb_audio);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.ic_ll).getVisibility());
        driver.click(R.id.rb_text);
        assertEquals(View.GONE, bind.findViewById(R.id.ic_ll).getVisibility());
        driver.type(R.id.et_real_name, String.valueOf(other));
        driver.click(R.id.btn_next);
        assertEquals(Long.valueOf(other), server.store().users.get(self).invitedBy);

        driver.click(R.id.rb_audio);
        shadowOf(bind.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        driver.click(R.id.iv_pic);
        driver.pickPictures(bind, "invite.png");
        driver.current().finish(); // the picker, closed as a person leaves it
        ((TextView) bind.findViewById(R.id.et_real_name)).setText(String.valueOf(audited.id));
        Thread.sleep(1000); // the button's double-tap guard reads the wall clock
        bind.findViewById(R.id.btn_next).performClick();
        driver.settle();

        bind.findViewById(R.id.header_menu_text).performClick();
        assertEquals(MyBindCodeListActivity.class, driver.settle().getClass());
        List<String> records = ScreenDriver.texts(driver.top());
        assertTrue(records.toString(), records.containsAll(List.of("星河", "uid:" + other, "Bound",
                "晚风", "uid:" + audited.id, "Pending review")));
        assertFalse(records.contains("uid:0"));

        // A long press on a record opens its options menu (delete, cancel) instead of crashing.
        RecyclerView list = driver.current().findViewById(R.id.block_rv_violation);
        ScreenDriver.row(list, 0, "星河").performLongClick();
        driver.settle();
        PopupWindow options = shadowOf(bind.getApplication()).getLatestPopupWindow();
        assertTrue(options != null && options.isShowing());
        assertTrue(ScreenDriver.texts(options.getContentView()).containsAll(List.of("删除", "取消")));
    }
}
