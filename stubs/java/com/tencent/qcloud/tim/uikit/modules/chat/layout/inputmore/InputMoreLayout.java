package com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import chat.InputMoreAction;

/**
 * Stand-in for the legacy TUIKit's InputMoreLayout (com.tencent.qcloud.tim.uikit, not served): the
 * "more" panel, a grid of four columns with one cell (icon and title) per action; b = setActions.
 * A tap on a cell calls the action's onAction with the chat id and the cell's position.
 */
public class InputMoreLayout extends GridLayout {
    public static final int COLUMNS = 4;
    private final List<InputMoreAction> actions = new ArrayList<>();

    public InputMoreLayout(Context context) {
        this(context, null);
    }

    public InputMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(COLUMNS);
    }

    public void b(List<InputMoreAction> list) {
        actions.clear();
        removeAllViews();
        if (list == null) {
            return;
        }
        actions.addAll(list);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        for (int i = 0; i < actions.size(); i++) {
            InputMoreAction action = actions.get(i);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            if (action.getIconResId() != 0) {
                icon.setImageResource(action.getIconResId());
            }
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(getContext());
            if (action.getTitleResId() != 0) {
                title.setText(action.getTitleResId());
            }
            cell.addView(title);
            final int position = i;
            cell.setOnClickListener(v -> action.onAction(
                    action.getChatInfo() != null ? action.getChatInfo().getId() : null, position));
            LayoutParams lp = new LayoutParams(spec(i / COLUMNS), spec(i % COLUMNS, 1f));
            lp.width = 0;
            addView(cell, lp);
        }
    }

    public List<InputMoreAction> getActions() {
        return new ArrayList<>(actions);
    }
}
