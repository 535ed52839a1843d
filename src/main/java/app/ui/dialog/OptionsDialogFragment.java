/*
 * Shows a three-choice option sheet pinned to the bottom of the screen and reports the chosen
 * option to an OnOptionClickListener as an index. onCreateView removes the title and makes the
 * window background transparent, then inflates the layout. onStart sizes and positions the window,
 * and onViewCreated routes all three choices to onClick. Set the listener before a choice is
 * tapped, or clicks only close the dialog.
 */
package app.ui.dialog;

import com.lingxinapp.live.R;
import com.lingxinapp.live.R;
import com.lingxinapp.live.R;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import listener.OnOptionClickListener;
import resource.ScreenUtils;

public class OptionsDialogFragment extends DialogFragment implements View.OnClickListener {
    public OnOptionClickListener listener;


    public static OptionsDialogFragment newInstance() {
        return new OptionsDialogFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getDialog() != null) {
            // The title feature has to be requested before the dialog gets its content, so this
            // runs ahead of inflation.
            getDialog().requestWindowFeature(STYLE_NO_TITLE);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        View root = inflater.inflate(R.layout.dialogOptions, container);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        setWindowLayout();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView imageTv = view.findViewById(R.id.tvImage);
        TextView videoTv = view.findViewById(R.id.tvVideo);
        TextView audioTv = view.findViewById(R.id.tvAudio);

        videoTv.setOnClickListener(this);
        imageTv.setOnClickListener(this);
        audioTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {


        int id = v.getId();

        // Only the first two options are reported; any click closes the dialog
        if(listener != null) {
            // Image maps to index 0 and video to index 1.
            if (id == R.id.tvImage)
                listener.onOptionClick(v,0);

            if (id == R.id.tvVideo)
                listener.onOptionClick(v,1);

        }

        // Dismissing with state loss allowed avoids an exception if the host's state has already
        // been saved.
        dismissAllowingStateLoss();



    }

    @Override
    public void show(FragmentManager fm, String tag) {
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment is added with no container view, so it is shown only as a dialog;
        // committing with state loss allowed lets show be called after state is saved.
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }


    public final void setWindowLayout() {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Spans the full screen width and lets the height wrap the content.
                window.setLayout(ScreenUtils.getScreenWidth(getContext()), WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.dialogAnimation);
            }
        }
    }

    public void setListener(OnOptionClickListener listener) {
        this.listener = listener;
    }
}
