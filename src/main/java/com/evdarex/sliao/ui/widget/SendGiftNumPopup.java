package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lingxinapp.live.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * The quantity picker of the gift panels: the usual gift counts, each a row, and a last row for
 * another count. A chosen count closes the picker and goes to the listener. Layout:
 * R.layout.app_popup_send_gift_num (ll_numbers, tv_custom).
 */
public class SendGiftNumPopup extends BasePopupWindow {

    /** The counts offered, from the bottom up as they are drawn. */
    public static final int[] NUMBERS = {1314, 520, 188, 99, 66, 10, 1};

    public interface NumberSelectListener {
        void onNumberSelected(int number);

        /** The last row: another count. By default it asks the host for more diamonds. */
        default void onCustomSelected() {
            onRechargeRequested();
        }

        default void onRechargeRequested() {
        }
    }

    public NumberSelectListener listener;

    public SendGiftNumPopup(Context context) {
        super(context);
        setContentView(R.layout.app_popup_send_gift_num);
        LinearLayout numbers = getContentView().findViewById(R.id.ll_numbers);
        float density = context.getResources().getDisplayMetrics().density;
        for (int number : NUMBERS) {
            TextView row = new TextView(context);
            row.setText(String.valueOf(number));
            row.setGravity(Gravity.CENTER);
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * density)));
            row.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onNumberSelected(number);
                }
            });
            numbers.addView(row);
        }
        getContentView().findViewById(R.id.tv_custom).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCustomSelected();
            }
        });
    }

    public void setListener(NumberSelectListener listener) {
        this.listener = listener;
    }

    public void setOnNumberSelectListener(NumberSelectListener listener) {
        setListener(listener);
    }

    /** Shown from a dialog fragment (the gift dialog): the popup belongs to its activity. */
    public SendGiftNumPopup(androidx.fragment.app.Fragment fragment) {
        this(fragment.requireContext());
    }
}
