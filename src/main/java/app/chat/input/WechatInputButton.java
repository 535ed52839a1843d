/*
 * Builds the chat bar's WeChat button in code: a FrameLayout with the full-size icon plus a small
 * overlay image shown only when isShow is true. The overlay is raised 9dp above the top edge.
 * After the first layout it is shifted toward the end by an offset based on the icon's size.
 * Clicks go to the caller's listener with a null check.
 */
package app.chat.input;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;

import com.lingxinapp.live.R;

import app.media.DensityUtils;

public class WechatInputButton {
    public final FrameLayout container;

    public final ImageView wechatView;

    public WechatInputButton(ComponentActivity activity, boolean isShow, View.OnClickListener listener) {
        container = new FrameLayout(activity);

        ImageView wechatImage = new ImageView(activity);
        wechatImage.setImageResource(R.mipmap.app_chat_input_wechat);
        container.addView(wechatImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        wechatView = new ImageView(activity);
        wechatView.setImageResource(R.mipmap.app_chat_input_wechat_view);
        // isShow only sets the initial visibility; nothing in this class changes it later.
        wechatView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams wechatViewLayoutParams = new FrameLayout.LayoutParams(
                DensityUtils.dpToPxApp(27F),
                DensityUtils.dpToPxApp(27F));
        wechatViewLayoutParams.topMargin = -DensityUtils.dpToPxApp(9F);
        container.addView(wechatView, wechatViewLayoutParams);

        wechatImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call, so the offset comes from the first
                // measured size. Clipping is then disabled on the parent and grandparent, so the
                // raised overlay is drawn outside the bar.
                wechatImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup vg = (ViewGroup) container.getParent();
                if (vg != null) {
                    vg.setClipChildren(false);
                    ((ViewGroup) vg.getParent()).setClipChildren(false);
                }
                // A 60×40 px icon gives an offset of 10, so the overlay starts at 10 px plus 17dp.
                int offset = (wechatImage.getWidth() - wechatImage.getHeight()) / 2;
                FrameLayout.LayoutParams discountParams = (FrameLayout.LayoutParams) wechatView.getLayoutParams();
                discountParams.setMarginStart(offset + DensityUtils.dpToPxApp(17F));
                wechatView.setLayoutParams(discountParams);
            }
        });

        //微信按钮
        container.setOnClickListener(new WechatClickListener(listener));
    }

    public View getView() {
        return container;
    }

    public static void handleClick(View.OnClickListener listener, View v) {
        dispatchClick(listener, v);
    }

    /**
     * Unlike the gift button, no click state is recorded here, and a null listener makes the click
     * a no-op.
     */
    public static void dispatchClick(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
