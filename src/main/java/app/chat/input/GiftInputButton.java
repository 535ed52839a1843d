/*
 * Builds the chat bar's gift button in code: a FrameLayout holding the full-size gift icon plus a
 * discount label and a "new" badge, both hidden at first. Both badges are pulled 9dp above the top
 * edge. After the first layout they are shifted toward the end, based on the icon's measured size.
 * Visibility and clicks are then handed to a GiftDiscountController bound to the activity's
 * lifecycle.
 */
package app.chat.input;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;

import com.lingxinapp.live.R;
import com.evdarex.sliao.ui.message.widget.DiscountView;

import app.media.DensityUtils;

public class GiftInputButton {
    public final FrameLayout container;

    public final DiscountView discountView;

    public final ImageView newBadge;

    public GiftInputButton(ComponentActivity activity, View.OnClickListener listener) {
        container = new FrameLayout(activity);

        ImageView giftImage = new ImageView(activity);
        giftImage.setImageResource(R.mipmap.app_chat_input_gift);
        container.addView(giftImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        discountView = new DiscountView(activity);
        discountView.setVisibility(View.GONE);
        FrameLayout.LayoutParams discountLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A negative top margin lets the label overhang the container's top edge. It only shows
        // once ancestor clipping is turned off after layout.
        discountLayoutParams.topMargin = -DensityUtils.dpToPxApp(9F);
        container.addView(discountView, discountLayoutParams);

        newBadge = new ImageView(activity);
        newBadge.setImageResource(R.mipmap.app_chat_input_gift_new);
        newBadge.setVisibility(View.GONE);
        FrameLayout.LayoutParams newBadgeLayoutParams = new FrameLayout.LayoutParams(
                DensityUtils.dpToPxApp(27F),
                DensityUtils.dpToPxApp(27F));
        newBadgeLayoutParams.topMargin = -DensityUtils.dpToPxApp(9F);
        container.addView(newBadge, newBadgeLayoutParams);

        // The listener removes itself first, so the margins are set only from the first measured
        // size.
        giftImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                giftImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Clipping is disabled on both the parent and the grandparent, so the raised
                // badges are drawn outside the bar's bounds.
                ViewGroup vg = (ViewGroup) container.getParent();
                if (vg != null) {
                    vg.setClipChildren(false);
                    ((ViewGroup) vg.getParent()).setClipChildren(false);
                }
                // This is half of the width in excess of the height. A 60×40 px icon gives an
                // offset of 10, so each badge starts at 10 px plus 17dp.
                int offset = (giftImage.getWidth() - giftImage.getHeight()) / 2;
                FrameLayout.LayoutParams discountParams = (FrameLayout.LayoutParams) discountView.getLayoutParams();
                discountParams.setMarginStart(offset + DensityUtils.dpToPxApp(17F));
                discountView.setLayoutParams(discountParams);
                FrameLayout.LayoutParams newBadgeParams = (FrameLayout.LayoutParams) newBadge.getLayoutParams();
                newBadgeParams.setMarginStart(offset + DensityUtils.dpToPxApp(17F));
                newBadge.setLayoutParams(newBadgeParams);
            }
        });

        // The controller is not stored here; its lifecycle observer keeps it reachable, and it
        // sets the container's click listener.
        new GiftDiscountController(activity, container, discountView, newBadge, listener);
    }

    public View getView() {
        return container;
    }
}
