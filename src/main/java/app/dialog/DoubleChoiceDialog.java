/*
 * Shows a bottom-anchored dialog with up to three choice buttons and a cancel view. newInstance
 * packs the starting choice and titles into arguments, and onCreate reads them back.
 * onCreateDialog inflates the layout, labels the buttons, wires the clicks and marks the current
 * choice, while onStart styles the window. The hosting Context, cast in onAttach, is told 1, 2 or
 * -1 when a button is clicked, before the choice is stored and the dialog dismissed; cancel only
 * dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lingxinapp.live.R;

import java.util.Objects;
import androidx.fragment.app.DialogFragment;

public class DoubleChoiceDialog extends DialogFragment {
    public Button allButton;
    public Button title1Button;
    public Button title2Button;
    public TextView cancelView;
    public String allTitle;
    public String titleFirst;
    public String titleSecond;
    // -1: 全部 1: titleFirst 2: titleSecond
    public int choice;
    /**
     * Assigned only in onAttach. The click handlers call it without a null check, so they depend
     * on the fragment having been attached.
     */
    public DoubleChoiceDialogListener listener;

    /**
     * Receives this dialog and the value picked: 1 for the first title, 2 for the second, -1 for
     * the all button. Cancel never calls it.
     */
    public interface DoubleChoiceDialogListener {
        void onChoiceSelected(DoubleChoiceDialog dialog, int choice);
    }

    public static DoubleChoiceDialog newInstance(int choice, String allTitle, String titleFirst, String titleSecond) {
        DoubleChoiceDialog dialog = new DoubleChoiceDialog();

        Bundle args = new Bundle();
        // choice is stored under "is_wechat" and allTitle under "is_all"; onCreate reads the same keys,
        // so rename both sides together.
        args.putInt("is_wechat", choice);
        args.putString("is_all", allTitle);
        args.putString("title_first", titleFirst);
        args.putString("title_second", titleSecond);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A Context that does not implement the interface makes this cast fail, and the
            // rethrown exception carries the context's string form.
            listener = (DoubleChoiceDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context
                    + " must implement PhoneAndWeixinDialogListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set, so build
        // instances through newInstance. A bundle without "is_wechat" yields 0, which
        // refreshSelection treats like -1 and uses to select the all button.
        Bundle args = requireArguments();
        choice = args.getInt("is_wechat");
        // A null here is kept as is and later hides the all button.
        allTitle = args.getString("is_all");
        titleFirst = args.getString("title_first");
        titleSecond = args.getString("title_second");
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        // The transparent background lets the inflated layout's own background show instead of the
        // default window frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // With no attributes, the animation and background set above still apply, but size, dim
        // and gravity stay at their defaults.
        if (layoutParams == null) {
            return;
        }
        // Full width and content height, pinned to the bottom, with the area behind dimmed by 0.8.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0.8f;
        layoutParams.gravity = Gravity.BOTTOM;
        // The edited copy only affects the window once it is written back here.
        window.setAttributes(layoutParams);
    }

    /**
     * Needs the buttons found in onCreateDialog first, since before that they are null. Any value other than 1
     * or 2 selects the all button, even when it is hidden because allTitle is null.
     */
    public final void refreshSelection(int choice) {
        switch (choice) {
            // -1: 全部 1: titleFirst 2: titleSecond
            case 1:
                title1Button.setSelected(true);
                allButton.setSelected(false);
                title2Button.setSelected(false);
                break;
            case 2:
                title1Button.setSelected(false);
                allButton.setSelected(false);
                title2Button.setSelected(true);
                break;
            default:
                title1Button.setSelected(false);
                allButton.setSelected(true);
                title2Button.setSelected(false);
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog built by super is discarded; an AlertDialog built around the inflated view is
        // returned instead.
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_common_double_choice, null);
        allButton = view.findViewById(R.id.btn_all);
        title1Button = view.findViewById(R.id.btn_title1);
        title2Button = view.findViewById(R.id.btn_title2);
        cancelView = view.findViewById(R.id.tv_cancel);

        // A null first or second title keeps the layout's default text, and only allTitle controls
        // visibility.
        if (titleFirst != null) {
            title1Button.setText(titleFirst);
        }

        if (titleSecond != null) {
            title2Button.setText(titleSecond);
        }

        if (allTitle != null) {
            allButton.setText(allTitle);
            allButton.setVisibility(View.VISIBLE);
        } else {
            allButton.setVisibility(View.GONE);
        }

        title1Button.setOnClickListener(view2 -> onTitle1Click(view2));
        title2Button.setOnClickListener(view2 -> onTitle2Click(view2));
        allButton.setOnClickListener(view2 -> onAllClick(view2));
        cancelView.setOnClickListener(view2 -> onCancelClick(view2));

        // Must run after all the views are found, because refreshSelection dereferences each
        // button.
        refreshSelection(choice);

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    private void onTitle1Click(View view) {
        // The listener is told before the field changes, so reading dialog.choice inside the
        // callback still gives the old value.
        listener.onChoiceSelected(this, 1);
        choice = 1;
        dismiss();
    }

    private void onTitle2Click(View view) {
        listener.onChoiceSelected(this, 2);
        choice = 2;
        dismiss();
    }

    private void onAllClick(View view) {
        listener.onChoiceSelected(this, -1);
        choice = -1;
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }
}
