/*
 * Inflates a title bar layout into this FrameLayout and keeps its back button, title, right-hand
 * text and right-hand icon in fields. Setters arrange these views: the title is either centred or
 * placed after the back button. At most one right-hand button, text or icon, is shown, because
 * each show method hides the other. The back button starts wired to finishHost, which presses back
 * on the hosting activity, and setBackClickListener replaces that. The many title-and-button
 * methods all end in setStyle followed by showMenuText or showMenuIcon.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lingxinapp.live.R;

/**
 * The title bar at the top of most screens: a back button on the left, a title, and on the right
 * either a text button or an icon button. Back finishes the hosting activity unless a listener is
 * set. Layout: R.layout.app_layout_custom_action_bar (ids header_back, header_title,
 * header_menu_text, header_menu_icon).
 */
public class CustomActionBar extends FrameLayout {

    /**
     * Public and also returned by getters, so callers may change these views directly, outside the
     * setters.
     */
    public ImageView headerBack;
    public TextView headerTitle;
    public TextView headerMenuText;
    public ImageView headerMenuIcon;

    public CustomActionBar(Context context) {
        this(context, null);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.app_layout_custom_action_bar, this, true);
        headerBack = findViewById(R.id.header_back);
        headerTitle = findViewById(R.id.header_title);
        headerMenuText = findViewById(R.id.header_menu_text);
        headerMenuIcon = findViewById(R.id.header_menu_icon);
        headerBack.setOnClickListener(this::finishHost);
        // Both right-hand buttons stay hidden until showMenuText or showMenuIcon picks one.
        headerMenuText.setVisibility(View.GONE);
        headerMenuIcon.setVisibility(View.GONE);
    }

    private void finishHost(View view) {
        Context context = getContext();
        // A view's context may be a wrapper around the activity, so this unwraps base contexts
        // until it reaches an Activity or a context that is not a wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Outside an activity the tap does nothing; onBackPressed runs the activity's own back
        // handling instead of finishing it directly.
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    /**
     * A centred title with the back button and no right-hand button.
     */
    public void setStyle(CharSequence title) {
        headerTitle.setText(title);
        // setGravity centres the text inside the view, and the layout gravity below centres the
        // view in the bar; setLeftStyle relies on this reset before it overrides the layout
        // gravity.
        headerTitle.setGravity(Gravity.CENTER);
        // The cast needs the title's parent to be a FrameLayout, or it throws ClassCastException.
        LayoutParams params = (LayoutParams) headerTitle.getLayoutParams();
        params.gravity = Gravity.CENTER;
        headerTitle.setLayoutParams(params);
        headerBack.setVisibility(View.VISIBLE);
    }

    /**
     * The title next to the back button instead of centred.
     */
    public void setLeftStyle(CharSequence title) {
        setStyle(title);
        LayoutParams params = (LayoutParams) headerTitle.getLayoutParams();
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // Starts the title where the back button ends: its fixed layout width in px if positive,
        // else 44dp. For example, with density 3 and a wrap_content or match_parent width
        // (negative constants) the margin is 132 px.
        params.setMarginStart(headerBack.getLayoutParams().width > 0 ? headerBack.getLayoutParams().width : (int) (44 * getResources().getDisplayMetrics().density));
        headerTitle.setLayoutParams(params);
    }

    /**
     * Colour of the title and of the right-hand text.
     */
    public void setStyleColor(int color) {
        headerTitle.setTextColor(color);
        // The back icon is not tinted and keeps its own colour.
        headerMenuText.setTextColor(color);
    }

    public void setBackIconResource(int resId) {
        headerBack.setImageResource(resId);
    }

    /**
     * Replaces finishHost, so a back tap no longer presses back on the host by itself.
     */
    public void setBackClickListener(View.OnClickListener listener) {
        headerBack.setOnClickListener(listener);
    }

    public ImageView getHeaderBack() {
        return headerBack;
    }

    public TextView getHeaderMenuText() {
        return headerMenuText;
    }

    /**
     * Shows a text button on the right.
     */
    public void showMenuText(CharSequence text, View.OnClickListener listener) {
        // Hiding the icon first keeps only one right-hand button visible; showMenuIcon does the
        // reverse.
        headerMenuIcon.setVisibility(View.GONE);
        headerMenuText.setText(text);
        headerMenuText.setOnClickListener(listener);
        headerMenuText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows an icon button on the right.
     */
    public void showMenuIcon(int iconRes, View.OnClickListener listener) {
        headerMenuText.setVisibility(View.GONE);
        headerMenuIcon.setImageResource(iconRes);
        headerMenuIcon.setOnClickListener(listener);
        headerMenuIcon.setVisibility(View.VISIBLE);
    }

    public void setTitleAndRightButton(CharSequence title, CharSequence text, View.OnClickListener listener) {
        setStyle(title);
        showMenuText(text, listener);
    }

    /**
     * These four, like the three icon variants below, only forward to the same call.
     */
    public void setStyleWithRightButton(CharSequence title, CharSequence text, View.OnClickListener listener) {
        setTitleAndRightButton(title, text, listener);
    }

    public void setStyleWithRightText(CharSequence title, CharSequence text, View.OnClickListener listener) {
        setTitleAndRightButton(title, text, listener);
    }

    public void setActions(CharSequence title, CharSequence text, View.OnClickListener listener) {
        setTitleAndRightButton(title, text, listener);
    }

    public void e(CharSequence title, CharSequence text, View.OnClickListener listener) {
        setTitleAndRightButton(title, text, listener);
    }

    public void setTitleAndRightAction(CharSequence title, int iconRes, View.OnClickListener listener) {
        setStyle(title);
        showMenuIcon(iconRes, listener);
    }

    public void setTitleAndMenu(CharSequence title, int iconRes, View.OnClickListener listener) {
        setTitleAndRightAction(title, iconRes, listener);
    }

    public void showTitleAndMenuIcon(CharSequence title, int iconRes, View.OnClickListener listener) {
        setTitleAndRightAction(title, iconRes, listener);
    }

    public void d(CharSequence title, int iconRes, View.OnClickListener listener) {
        setTitleAndRightAction(title, iconRes, listener);
    }
}
