/*
 * Shows a bottom-anchored dialog with two option buttons, either of which a null title hides, plus
 * a cancel view. newInstance bundles the selection flag and titles, onCreate reads them back, and
 * onCreateDialog inflates, labels, wires and marks the selection, while onStart styles the window.
 * The host Context, cast in onAttach, is told false for the first button or true for the second;
 * the flag is then stored and the dialog dismissed. Cancel dismisses without a report.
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

public class PhoneAndWeixinDialog extends DialogFragment {
    public Button phoneButton;
    public Button weixinButton;
    public TextView cancelView;
    public String titleFirst;
    public String titleSecond;
    /**
     * True marks the second button as selected, false the first; a bundle without the key reads
     * back as false.
     */
    public boolean wechatSelected;
    public PhoneAndWeixinDialogListener listener;

    public interface PhoneAndWeixinDialogListener {
        /**
         * Gets false from the first button and true from the second; cancel never calls it.
         */
        void onWechatSelected(boolean isWechat);
    }
    public static PhoneAndWeixinDialog newInstance(boolean isWechat, String titleFirst, String titleSecond) {
        PhoneAndWeixinDialog dialog = new PhoneAndWeixinDialog();

        // These keys must match the ones onCreate reads back; a null title later hides its button.
        Bundle args = new Bundle();
        args.putBoolean("is_wechat", isWechat);
        args.putString("title_first", titleFirst);
        args.putString("title_second", titleSecond);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails for any Context not implementing the interface, and the exception is
            // rethrown with the context in its message.
            listener = (PhoneAndWeixinDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context
                    + " must implement PhoneAndWeixinDialogListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws IllegalStateException if the fragment was built without arguments, so newInstance
        // is the expected way in.
        Bundle args = requireArguments();
        wechatSelected = args.getBoolean("is_wechat");
        titleFirst = args.getString("title_first");
        titleSecond = args.getString("title_second");
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // Throws NullPointerException when getDialog returns null.
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        // A transparent background shows the layout's own background rather than the default
        // window frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Without attributes, the animation and background stay set but layout, dim and gravity
        // keep their defaults.
        if (layoutParams == null) {
            return;
        }
        // Spans the full width at content height, sits at the bottom, and dims what is behind by
        // 0.8.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0.8f;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The super dialog is thrown away; the returned AlertDialog wraps the inflated view.
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_find_phone_weixin, null);
        phoneButton = view.findViewById(R.id.btn_phone);
        weixinButton = view.findViewById(R.id.btn_weixin);
        cancelView = view.findViewById(R.id.tv_cancel);

        if (titleFirst != null) {
            phoneButton.setVisibility(View.VISIBLE);
            phoneButton.setText(titleFirst);
        } else {
            phoneButton.setVisibility(View.GONE);
        }

        if (titleSecond != null) {
            weixinButton.setVisibility(View.VISIBLE);
            weixinButton.setText(titleSecond);
        } else {
            weixinButton.setVisibility(View.GONE);
        }

        phoneButton.setOnClickListener(view2 -> onPhoneClick(view2));
        weixinButton.setOnClickListener(view2 -> onWeixinClick(view2));
        cancelView.setOnClickListener(view2 -> onCancelClick(view2));

        // Selection is applied even to a hidden button. With titleSecond null and wechatSelected
        // true, no visible button ends up selected.
        if (wechatSelected) {
            weixinButton.setSelected(true);
            phoneButton.setSelected(false);
        } else {
            phoneButton.setSelected(true);
            weixinButton.setSelected(false);
        }

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    private void onPhoneClick(View view) {
        // The listener hears the choice before the field is updated and the dialog dismissed.
        listener.onWechatSelected(false);
        wechatSelected = false;
        dismiss();
    }

    private void onWeixinClick(View view) {
        listener.onWechatSelected(true);
        wechatSelected = true;
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }
}
