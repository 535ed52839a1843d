/*
 * Adapter that draws each InputMoreAction as one grid cell, with an icon, a title and a red dot
 * read from the action at that list position. Positions double as item ids, and a recycled view is
 * filled in place instead of a new one being inflated.
 */
package app.chat.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import chat.InputMoreAction;

import com.lingxinapp.live.R;
import com.lingxinapp.live.R;

public class MoreItemAdapter extends BaseAdapter {

    public Context context;
    public List<InputMoreAction> items;

    public MoreItemAdapter(Context context, List<InputMoreAction> list){
        this.context = context;
        // The list is kept by reference, so the caller's later changes show up through getCount
        // and getView.
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_input_more_item, viewGroup, false);
        }
        ImageView redDot = v.findViewById(R.id.iv_reddot);
        InputMoreAction inputMoreAction = items.get(i);
        // Icon and title are set only for a positive resource id.
        if (inputMoreAction.getIconResId() > 0) {
            ImageView iconView = v.findViewById(R.id.base_icon);
            iconView.setImageResource(inputMoreAction.getIconResId());
        }
        if (inputMoreAction.getTitleResId() > 0) {
            TextView textView = v.findViewById(R.id.base_name);
            textView.setText(context.getString(inputMoreAction.getTitleResId()));
        }
        // The red dot is touched only if the layout has iv_reddot; GONE hides it without keeping
        // its space.
        if (redDot != null) {
            if (inputMoreAction.isShowRedDot()) {
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.GONE);
            }
        }
        return v;
    }
}
