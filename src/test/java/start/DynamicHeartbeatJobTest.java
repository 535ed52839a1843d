package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.sliao.ui.main.MainActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.dynamic.DynamicFragment;
import app.dynamic.DynamicListFragment;

/**
 * A heartbeat from a row of the dynamics tab (B3): the row offers 心动, a tap sends it, and once
 * the list is loaded again the row offers 私信; a second heartbeat to the same user is refused. A
 * load more at the bottom of the list adds the next moments below the shown ones.
 */
public class DynamicHeartbeatJobTest extends SignedInAppTest {
    @Test
    public void aHeartbeatSentFromAMomentRowTurnsItToALetter() throws Exception {
        server.store().users.get(other).gender = 0;
        OtherUser.act(server, other, "/api/moment/create", "{\"type\":0,\"content\":\"今天的晚霞\"}");

        DynamicListFragment list = recommended();
        assertEquals("心动", button(list));
        list.adapter.getViewByPosition(0, R.id.vw_btn_bg).performClick();
        driver.settle();
        assertTrue(server.store().notices.stream().anyMatch(n -> n.userId == other && "heartbeat".equals(n.title)));
        // a second tap (a second later: the list's tap guard) before the list reloads is refused
        Thread.sleep(1000);
        list.adapter.getViewByPosition(0, R.id.vw_btn_bg).performClick();
        driver.settle();
        assertEquals("heartbeat already sent", ShadowToast.getTextOfLatestToast());
        assertEquals(1L, (long) server.store().heartbeats.get(self).get(other));

        main.finish();
        main = driver.launch(MainActivity.class);
        DynamicListFragment again = recommended();
        assertEquals("私信", button(again));

        // The recommended list pages by the last moment shown: with 11 moments, a tap on its header
        // shows the newest 10 and a load more adds the 11th below them, the newest still on top.
        for (int i = 1; i <= 10; i++) {
            OtherUser.act(server, other, "/api/moment/create", "{\"type\":0,\"content\":\"第" + i + "条\"}");
        }
        driver.click(R.id.tv_dynamic_title);
        assertEquals(10, again.adapter.getData().size());
        again.refreshLayout.autoLoadMore(); // what reaching the bottom does
        driver.settle();
        assertEquals(11, again.adapter.getData().size());
        assertEquals("第10条", again.adapter.getItem(0).getMoment().getContent());
        assertEquals("今天的晚霞", again.adapter.getItem(10).getMoment().getContent());
    }

    /** The recommended list of the dynamics tab, opened from the tab bar, with the moment on top. */
    private DynamicListFragment recommended() {
        driver.click(R.id.tv_tab_dynamic);
        DynamicFragment tab = (DynamicFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DynamicFragment).findFirst().get();
        DynamicListFragment list = (DynamicListFragment) tab.getChildFragmentManager().findFragmentByTag(DynamicFragment.TAG_RECOMMEND);
        assertEquals("今天的晚霞", list.adapter.getItem(0).getMoment().getContent());
        return list;
    }

    private static String button(DynamicListFragment list) {
        return ((TextView) list.adapter.getViewByPosition(0, R.id.tv_btn_txt)).getText().toString();
    }
}
