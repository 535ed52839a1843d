/*
 * Shows a DoubleChoiceDialog over a small AppCompat screen, checks which button opens selected and
 * whether the "all" button is shown, then clicks a button and checks what reaches the screen's
 * listener. The dialog reports its choice to the hosting activity through
 * DoubleChoiceDialogListener, and Host records each reported choice. Both tests run the main
 * looper after each step, so the fragment transaction and the click handling finish before
 * anything is asserted.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lingxinapp.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DoubleChoiceDialogTest {

    /** A screen that offers the three-way choice, as the app's filter screens do. */
    public static class Host extends AppCompatActivity implements DoubleChoiceDialog.DoubleChoiceDialogListener {
        /**
         * Each reported choice in arrival order; an empty list means the dialog called back
         * nothing.
         */
        final List<Integer> choices = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that the window, and the dialog attached
            // to it, are built under the app's AppCompat theme.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onChoiceSelected(DoubleChoiceDialog dialog, int choice) {
            choices.add(choice);
        }
    }

    @Test
    public void theChosenTitleReachesTheScreenAndTheDialogCloses() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // With -1 as the first argument and an "all" title given, the "all" button opens selected.
        DoubleChoiceDialog dialog = DoubleChoiceDialog.newInstance(-1, "全部", "男", "女");
        dialog.show(host.getSupportFragmentManager(), "choice");
        // DialogFragment.show only commits a fragment transaction, so the looper must run before
        // getDialog returns the shown dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = dialog.getDialog();
        View all = shown.findViewById(R.id.btn_all);
        assertTrue(all.isSelected());

        shown.findViewById(R.id.btn_title2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The second title reports choice 2, and the listener is called exactly once.
        assertEquals(List.of(2), host.choices);
        assertFalse(shown.isShowing());
    }

    @Test
    public void withoutAnAllTitleOnlyTheTwoTitlesShowAndCancelChoosesNothing() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // With a null "all" title, the selection index 1 marks the first title.
        DoubleChoiceDialog dialog = DoubleChoiceDialog.newInstance(1, null, "男", "女");
        dialog.show(host.getSupportFragmentManager(), "choice");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = dialog.getDialog();
        assertEquals(View.GONE, shown.findViewById(R.id.btn_all).getVisibility());
        assertTrue(shown.findViewById(R.id.btn_title1).isSelected());

        shown.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(host.choices.isEmpty());
        // Cancel closes the dialog without reporting a choice.
        assertFalse(shown.isShowing());
    }
}
