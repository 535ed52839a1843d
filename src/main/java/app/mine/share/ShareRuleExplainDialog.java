/*
 * Static rule-explanation popup: it inflates a fixed layout into an AlertDialog and, once shown,
 * styles the window as a centered, content-sized box over a dimmed background. It has no state,
 * clicks or data loading, so newInstance and the two lifecycle callbacks are all there is.
 */
package app.mine.share;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lingxinapp.live.R;

import java.util.Objects;

public class ShareRuleExplainDialog extends DialogFragment {

    public static ShareRuleExplainDialog newInstance() {
        return new ShareRuleExplainDialog();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Styling waits for onStart because the window exists only then; requireNonNull throws if
        // no dialog was created.
        Dialog dialog = Objects.requireNonNull(getDialog());
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null){
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Both dimensions wrap content and gravity is centered, unlike the bottom, full-width
            // share sheet.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.dimAmount = 0.4f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public android.app.Dialog onCreateDialog(@Nullable Bundle savedInstanceState){
        // The super result is discarded; the returned AlertDialog carries the inflated layout as
        // its only content.
        super.onCreateDialog(savedInstanceState);
        final View view = View.inflate(getContext(), R.layout.app_dialog_user_mine_share_rule_explain, null);
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }
}
