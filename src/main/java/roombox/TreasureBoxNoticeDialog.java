/*
 * Shows a fixed notice layout with no data, listeners or requests; onCreateDialog only inflates
 * it, and onStart sizes and places the window.
 */
package roombox;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lingxinapp.live.R;

import java.util.Objects;

import app.media.DensityUtils;

public class TreasureBoxNoticeDialog extends DialogFragment {
    public static TreasureBoxNoticeDialog newInstance() {
        return new TreasureBoxNoticeDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.app_dialog_room_games_treasure_box_notice, null);
        return new AlertDialog.Builder(requireActivity())
                .setView(contentView)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = Objects.requireNonNull(dialog).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.width = DensityUtils.dpToPxApp(300);
            attributes.dimAmount = 0f;
            // With bottom gravity, y is an offset up from the bottom edge, so the 300dp wide
            // window floats 128dp above the bottom, undimmed.
            attributes.y = DensityUtils.dpToPxApp(128);
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }
}
