/*
 * Puts two women in the store, aged 25 and 45. It checks that an age range of 20 to 30 chosen on
 * the search screen keeps only the younger one on the home list. It then checks that searching her
 * name lists her and opens a private chat. Wheel choices are fed straight to the listener each
 * picker registered. The search screen's result is handed to the main activity by hand.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.evdarex.sliao.ui.home.RoomUserScreenActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.List;

import screen.AgeOption;
import stubserver.Store;

/** Filtering the home list by age on the search screen, then finding a user by name and chatting (B2). */
public class UserSearchJobTest extends SignedInAppTest {
    @Test
    public void filterByAgeThenSearchAndChat() {
        // young wraps the existing other user, so its id is the one the search row must show.
        Store.User young = woman(server.store().users.get(other), "小雨", 25);
        // A second woman outside the range, who must be missing from the filtered list.
        woman(server.store().newUser(), "秋姐", 45);

        driver.click(R.id.ibtn_search);
        RoomUserScreenActivity screen = (RoomUserScreenActivity) driver.current();
        driver.click(R.id.ll_user_age);
        // Robolectric's NumberPicker keeps the labels to itself (its input shows the index) and
        // hands a value change to the listener the picker set
        ViewGroup wheels = (ViewGroup) ScreenDriver.find(driver.top(), NumberPicker.class).getParent();
        // The first label of the first wheel is the "all" entry, which is why ageIndex adds one.
        assertEquals("不限", ((NumberPicker) wheels.getChildAt(0)).getDisplayedValues()[0]);
        // The lower wheel gets 20 and the upper one 30, each shifted by ageIndex.
        pick((NumberPicker) wheels.getChildAt(0), ageIndex(20));
        pick((NumberPicker) wheels.getChildAt(1), ageIndex(30));
        ((AlertDialog) driver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.settle();
        // The chosen range shows on the search screen as "20~30" before it is confirmed.
        assertTrue(ScreenDriver.texts(driver.top()).contains("20~30"));
        driver.click(R.id.btn_confirm);
        // Robolectric does not pass a finished activity's result to its caller, so the search
        // screen's result intent is delivered to main here with RESULT_OK.
        shadowOf(main).receiveResult(new Intent(main, RoomUserScreenActivity.class), Activity.RESULT_OK,
                shadowOf(screen).getResultIntent());
        driver.settle();
        List<String> home = ScreenDriver.texts(main.getWindow().getDecorView());
        assertTrue(home.toString(), home.contains("小雨"));
        assertFalse(home.contains("秋姐"));

        main.findViewById(R.id.ibtn_search).performClick();
        driver.settle();
        driver.type(R.id.et_search_user, "小雨");
        driver.click(R.id.btn_search);
        List<String> rows = ScreenDriver.texts(driver.top());
        // The result row must show both the name and the user's numeric id.
        assertTrue(rows.toString(), rows.contains("小雨") && rows.contains(String.valueOf(young.id)));
        driver.click(R.id.ll_item);
        assertEquals(PrivateChatActivity.class, driver.current().getClass());
    }

    /**
     * Calls the picker's registered value-change listener with the wheel's current value as the
     * old one. NumberPicker.setValue would not notify that listener.
     */
    private static void pick(NumberPicker wheel, int index) {
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, wheel.getValue(), index);
    }

    /**
     * The birthday lies age years plus 100 days back, so the age stays whole whatever leap days
     * fall between. Example: age 25 gives 25*365+100 = 9225 days ago, about 25 years and 3 months,
     * between the 25th and 26th birthdays.
     */
    private static Store.User woman(Store.User u, String name, int age) {
        u.gender = 0;
        u.nickName = name;
        u.birthday = System.currentTimeMillis() - (age * 365L + 100) * 86_400_000L;
        return u;
    }

    /** The picker's index of an age: "all" comes first. */
    private static int ageIndex(int age) {
        // MIN_AGE itself lands on index 1, and each later year one index further.
        return age - AgeOption.MIN_AGE + 1;
    }
}
