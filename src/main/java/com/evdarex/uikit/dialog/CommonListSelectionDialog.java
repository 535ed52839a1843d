/*
 * Builds its bottom sheet in code. onCreate makes a vertical white LinearLayout holding one
 * centred, fixed-height text row per item, then a grey cancel row labelled with the platform's
 * cancel string, and pins the window full-width to the bottom of the screen. An item row's click
 * passes its position to select. The cancel row only dismisses.
 */
package com.evdarex.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet listing options, one per row, with a cancel row at the end. Choosing an option
 * closes the sheet and tells the listener which one was chosen.
 */
public class CommonListSelectionDialog extends Dialog {

    public interface OnItemSelectedListener {
        void onItemSelected(CommonListSelectionDialog dialog, int index);
    }

    public final List<String> items;
    public OnItemSelectedListener listener;

    public CommonListSelectionDialog(Context context, List<String> items) {
        super(context);
        // The constructor copies the caller's list, so later changes to that list don't show. A
        // null list throws a NullPointerException here.
        this.items = new ArrayList<>(items);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnSelectListener(OnItemSelectedListener listener) {
        setOnItemSelectedListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            TextView row = row(items.get(i));
            // The lambda needs a final copy of i, and the listener gets the position in items. For
            // example, the third row reports 2.
            int index = i;
            row.setOnClickListener(v -> select(index));
            list.addView(row);
        }
        TextView cancel = row(getContext().getString(android.R.string.cancel));
        cancel.setTextColor(Color.GRAY);
        cancel.setOnClickListener(v -> dismiss());
        list.addView(cancel);
        setContentView(list);
        Window window = getWindow();
        if (window != null) {
            // The transparent background removes the default window frame, so only the white list
            // shows. MATCH_PARENT with BOTTOM stretches the sheet across the bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private TextView row(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(0xFF333333);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // This is 50 dp in pixels at the screen's density; at density 3 it gives 150 px. It is
        // used as both the layout height and the minimum height.
        int height = (int) (50 * getContext().getResources().getDisplayMetrics().density);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        row.setMinHeight(height);
        return row;
    }

    private void select(int index) {
        // The sheet is dismissed before the listener runs, so it is already closing when the
        // listener gets the index.
        dismiss();
        if (listener != null) {
            listener.onItemSelected(this, index);
        }
    }
}
