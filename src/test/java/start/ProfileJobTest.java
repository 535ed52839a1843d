/*
 * Edits a profile on the edit screen and reads each change back from the stub server's user
 * record. Height and body are picked from dictionary lists, gender from a chooser window and two
 * tags from a list, while the signature is typed on its own screen. The helpers pick and tap find
 * a row or text view by its shown text; pick settles after its click, but tap leaves settling to
 * the caller. The edit screen is resumed at the end so that its reloaded profile can be checked.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.WindowManagerGlobal;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evdarex.sliao.ui.mine.EditInformationActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.List;

import app.navigation.ActivityNavigator;

/** The profile edit screen: dictionary rows (height, body), the gender chooser, the signature and two tags. */
public class ProfileJobTest extends SignedInAppTest {
    @Test
    public void dictionaryRowsAndGenderAreSavedFromTheEditScreen() {
        ActivityNavigator.getInstance().openEditInformation(main);
        Activity edit = driver.settle();
        assertEquals(EditInformationActivity.class, edit.getClass());

        driver.click(R.id.ll_height);
        List<String> heights = ScreenDriver.texts(driver.top());
        assertTrue(heights.contains("170cm"));
        // A weight entry on the height list would mean the row opened the wrong dictionary.
        assertFalse(heights.contains("60kg"));
        pick("170cm");
        driver.click(R.id.ll_body);
        pick("athletic");
        List<String> shown = ScreenDriver.texts(driver.top());
        assertTrue(shown.contains("170cm"));
        assertTrue(shown.contains("athletic"));
        // Each picked row adds one dictionary id, so after height and body the user holds exactly
        // two.
        assertEquals(2, server.store().users.get(self).dicIds.size());

        driver.click(R.id.ll_gender);
        // The chooser is searched in the newest window, the last of the window views, not through
        // driver.top().
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        tap(windows.get(windows.size() - 1), "男");
        driver.settle();
        assertEquals(1, server.store().users.get(self).gender);
        assertTrue(ScreenDriver.texts(driver.top()).contains("男"));

        driver.click(R.id.ll_inner_monologue);
        driver.type(R.id.et_modify_name, "喜欢旅行和音乐");
        driver.click(R.id.header_menu_text);
        assertEquals("喜欢旅行和音乐", server.store().users.get(self).sign);

        edit.findViewById(R.id.ll_personality_sign).performClick();
        driver.settle();
        pick("music");
        pick("food");
        driver.click(R.id.tv_my_party);
        // The stored tags keep the order they were picked in: music, then food.
        assertEquals(List.of("music", "food"), server.store().users.get(self).tags);
        // Back on the edit screen, which reloads the profile when it shows again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit);
        driver.settle();
        assertTrue(ScreenDriver.texts(edit.getWindow().getDecorView()).containsAll(List.of("music", "food")));
    }

    /**
     * Walks depth first and clicks every TextView whose text equals text; it doesn't stop at the
     * first match and doesn't settle.
     */
    private static void tap(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Taps the row of the dictionary list that shows name. */
    private void pick(String name) {
        RecyclerView list = ScreenDriver.find(driver.top(), RecyclerView.class);
        // Only rows laid out as children are searched, so a name scrolled off the list ends in the
        // AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (ScreenDriver.texts(row).contains(name)) {
                row.performClick();
                driver.settle();
                return;
            }
        }
        throw new AssertionError(name + " is not on the list");
    }
}
