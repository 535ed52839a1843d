/*
 * Builds a reusable two-button dialog whose title, content and button labels come from arguments
 * written by newInstance. On attach it collects listeners. When is_activity is true, it takes only
 * the host activity. Otherwise it takes every fragment in the activity's support fragment manager
 * that implements CommonDialogListener. A click dismisses the dialog and then notifies each
 * collected listener, and onStart sizes, dims and animates the window.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lingxinapp.live.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.media.DensityUtils;

public class CommonDialogFragment extends DialogFragment {
    /**
     * Rebuilt on every attach and cleared first, so reattaching never registers the same listener
     * twice.
     */
    public final List<CommonDialogListener> listeners = new ArrayList<>();
    public TextView titleView;
    public TextView contentView;
    public Button cancelButton;
    public Button confirmButton;
    public String titleText;
    public String contentText;
    public String confirmText;
    public String cancelText;


    /**
     * The argument keys written here must match the keys read back in onAttach and onCreateDialog.
     */
    public static CommonDialogFragment newInstance(boolean isActivity, String title, String content, String confirmText, String cancelText, Bundle extra) {
        CommonDialogFragment dialog = new CommonDialogFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("is_activity", isActivity);
        args.putString("content", content);
        args.putString("confirm", confirmText);
        args.putString("cancel", cancelText);
        args.putBundle("extra", extra);

        dialog.setArguments(args);
        return dialog;
    }

    /**
     * dismiss() runs before any listener is told, and listeners are told in registration order.
     */
    private void onConfirmClick(View v) {
        dismiss();
        for (CommonDialogListener l : listeners) {
            l.onDialogConfirm(this);
        }
    }

    private void onCancelClick(View v) {
        dismiss();
        // Each collected listener gets onDialogCancel. With an empty list, only the dismissal
        // happens.
        for (CommonDialogListener l : listeners) {
            l.onDialogCancel(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // requireArguments throws IllegalStateException when the fragment has no arguments, for
        // example when it was created without newInstance. A missing is_activity key reads as
        // false.
        Bundle bundle = requireArguments();
        boolean isActivity = bundle.getBoolean("is_activity");
        if (isActivity) {
            try {
                listeners.clear();
                // The cast fails when the host activity does not implement CommonDialogListener.
                // The failure is rethrown as a ClassCastException whose message names the context.
                CommonDialogListener listener = (CommonDialogListener) context;
                listeners.add(listener);
            } catch (ClassCastException e) {
                throw new ClassCastException(context + " must implement RoomBoxDialogListener");
            }
        } else {
            // Only fragments held directly by the activity's fragment manager are scanned, not
            // their child fragments. If none implement the interface, the list stays empty and
            // clicks only dismiss.
            List<Fragment> fragments = requireActivity().getSupportFragmentManager().getFragments();
            listeners.clear();
            for (Fragment f : fragments) {
                if (f instanceof CommonDialogListener) {
                    CommonDialogListener l = (CommonDialogListener) f;
                    listeners.add(l);
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // The width is 311dp converted to pixels, the height wraps the content, and the background
        // dim is 0.5, lighter than the 0.8 used by the input dialogs.
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度
            params.width = DensityUtils.dpToPxApp(311.0F);
            params.dimAmount = 0.5f;   //设置背景灰度
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.app_dialog_common_white, null);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        cancelButton = view.findViewById(R.id.btn_cancel);
        confirmButton = view.findViewById(R.id.btn_confirm);


        // Any label missing from the arguments reads as null and keeps the layout's default text.
        Bundle bundle = getArguments();
        titleText = bundle.getString("title");
        contentText = bundle.getString("content");
        confirmText = bundle.getString("confirm");
        cancelText = bundle.getString("cancel");

        cancelButton.setOnClickListener(this::onConfirmClick);
        confirmButton.setOnClickListener(this::onCancelClick);

        // Title and content are set together only when both are non-null. If either is null, both
        // keep the layout's text.
        if (titleText != null && contentText != null) {
            titleView.setText(titleText);
            contentView.setText(contentText);
        }

        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * Both callbacks run after dismiss() and receive this fragment.
     */
    public interface CommonDialogListener {
        void onDialogConfirm(CommonDialogFragment commonDialogFragment);

        void onDialogCancel(CommonDialogFragment commonDialogFragment);
    }
}
