/*
 * Bottom sheet with two choices, online and wurao. It highlights the state passed in and reports
 * the user's pick to a listener set through setListener. Each pick calls the listener first, then
 * stores the new state (1 or 2), then dismisses. Cancel only dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lingxinapp.live.R;

import java.util.Objects;

/**
 * 在线状态选择弹窗
 *
 */

public class SelectOnlineStateDialog extends DialogFragment {


    /**
     * Set only by setListener, since onAttach assigns nothing. It must be set before either choice
     * is tapped, or the click handler throws a NullPointerException.
     */
    public SelectOnlineStateDialogListener listener;

    public TextView cancelView;
    public View onlineView;
    public View wuraoView;

    /**
     * Holds the value from the arguments, then 1 or 2 after a pick.
     */
    public int state;

    /**
     * putInt unboxes state, so a null Integer throws. The key "title_second" must match the one onCreate
     * reads.
     */
    public static SelectOnlineStateDialog newInstance(Integer state) {
        SelectOnlineStateDialog dialog = new SelectOnlineStateDialog();
        Bundle args = new Bundle();
        args.putInt("title_second", state);
        dialog.setArguments(args);
        return dialog;
    }

    public interface SelectOnlineStateDialogListener {
        void onOnlineSelected(SelectOnlineStateDialog dialog, int state);
        void onWuraoSelected(SelectOnlineStateDialog dialog, int state);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void setListener(SelectOnlineStateDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle envelope = requireArguments();
        // A missing key reads as 0, which highlights neither choice.
        state = envelope.getInt("title_second");
    }

    @Override
    public void onStart() {
        super.onStart();

        // requireNonNull throws if no dialog exists yet. The window is full width, wraps its
        // height, sits at the bottom over a 0.8 dim, and has a transparent background of its own.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0.8f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.app_dialog_common_select_online_state, null);

        cancelView = view.findViewById(R.id.tv_cancel);
        onlineView = view.findViewById(R.id.ll_online);
        wuraoView = view.findViewById(R.id.ll_wurao);

        onlineView.setOnClickListener(v -> onOnlineClicked(v));
        wuraoView.setOnClickListener(v -> onWuraoClicked(v));
        // Cancel closes the dialog without calling the listener or changing state.
        cancelView.setOnClickListener(v -> dismiss());

        // Runs after the views are bound, because highlightState changes their backgrounds.
        highlightState(state);

        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    private void onOnlineClicked(View view) {
        // The listener runs before state is updated, so during the callback the field still holds
        // the old value; the new value arrives as the argument.
        listener.onOnlineSelected(SelectOnlineStateDialog.this, 1);
        state = 1;

        dismiss();
    }

    private void onWuraoClicked(View view) {
        listener.onWuraoSelected(SelectOnlineStateDialog.this, 2);
        state = 2;

        dismiss();
    }

    /**
     * Only 1 and 2 change anything. For example, newInstance(2) gives the wurao row the selected
     * background, and 0 or any other value leaves both rows as the layout defines them.
     */
    public final void highlightState(int genderType) {
        switch (genderType) {
            case 1: {
                onlineView.setBackgroundResource(R.drawable.app_solid_wurao_select_bg_corners_20dp);
                break;
            }
            case 2: {
                wuraoView.setBackgroundResource(R.drawable.app_solid_wurao_select_bg_corners_20dp);
                break;
            }
        }
    }
}
