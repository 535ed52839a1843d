package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.ui.main.MainActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.List;

import app.api.greet.GreetApi;
import app.notice.UserManager;
import stubserver.Store;

/**
 * The home tab for a woman in 杭州: the 推荐, 新人 and 同城 lists (B1), a heartbeat from a row (B3)
 * and the auto-greet block (B4).
 */
public class HomeListJobTest extends SignedInAppTest {
    @Test
    public void homeListsHeartbeatAndAutoGreet() {
        Store store = server.store();
        Store.User me = store.users.get(self);
        me.gender = 0;
        me.city = "杭州";
        man(store.users.get(other), "新来的", "上海", false);
        Store.User neighbour = man(store.newUser(), "老邻居", "杭州", true);
        man(store.newUser(), "远方客", "北京", true);
        UserManager.getInstance().observeSelfUser().blockingGet();
        main.finish();
        driver.launch(MainActivity.class);

        assertTrue(texts().containsAll(List.of("新来的", "老邻居")));
        driver.click(R.id.tv_new_user);
        assertTrue(texts().contains("新来的"));
        assertFalse(texts().toString(), texts().contains("老邻居"));
        driver.click(R.id.tv_same_city);
        assertTrue(texts().contains("老邻居"));
        assertFalse(texts().contains("远方客") || texts().contains("新来的"));

        // B3: the row offers 心动; a tap sends the heartbeat and the row turns to 私信
        assertEquals("心动", button("老邻居").getText().toString());
        ((View) row("老邻居").findViewById(R.id.vw_btn_bg)).performClick();
        driver.settle();
        assertEquals("私信", button("老邻居").getText().toString());
        assertTrue(store.notices.stream().anyMatch(n -> n.userId == neighbour.id && "heartbeat".equals(n.title)));

        // B4: the first tap explains, a tap with no greeting asks for one, a tap with one starts
        assertTrue(texts().contains("一键打招呼"));
        driver.click(R.id.iv_greet_operate);
        assertNotNull(driver.dialog());
        driver.dialog().dismiss();
        me.realPerson = true;
        tapGreet();
        assertTrue(ScreenDriver.texts(driver.top()).contains("设置打招呼内容"));
        driver.dialog().dismiss();
        GreetApi.addText("你好呀").blockingGet();
        tapGreet();
        driver.settle();
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("正在自动打招呼")));
    }

    /** The app's double-tap guard reads the wall clock: a real second passes before another tap. */
    private void tapGreet() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        driver.click(R.id.iv_greet_operate);
    }

    private static Store.User man(Store.User u, String name, String city, boolean old) {
        u.gender = 1;
        u.nickName = name;
        u.city = city;
        if (old) {
            u.created -= 30 * 86_400_000L;
        }
        return u;
    }

    private List<String> texts() {
        return ScreenDriver.texts(driver.current().getWindow().getDecorView());
    }

    /** The shown list's row of the user of this name. */
    private View row(String name) {
        View root = driver.current().getWindow().getDecorView();
        for (View list : lists(root, new java.util.ArrayList<>())) {
            RecyclerView recycler = (RecyclerView) list;
            for (int i = 0; i < recycler.getChildCount(); i++) {
                TextView nick = recycler.getChildAt(i).findViewById(R.id.tv_user_name);
                if (nick != null && name.contentEquals(nick.getText())) {
                    return recycler.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row of " + name);
    }

    private TextView button(String name) {
        return row(name).findViewById(R.id.tv_btn_txt);
    }

    private static List<View> lists(View view, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof RecyclerView) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                lists(group.getChildAt(i), found);
            }
        }
        return found;
    }
}
