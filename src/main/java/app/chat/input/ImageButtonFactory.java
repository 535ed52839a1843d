/*
 * Builds a bare ImageView that shows a drawable resource and uses the given ClickThrottleListener
 * as its click listener; create simply delegates to createImageButton.
 */
package app.chat.input;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.media.ClickThrottleListener;

/**
 * 图片按钮工厂类
 */
public class ImageButtonFactory {

    /**
     * 创建图片按钮
     *
     * @param context     上下文
     * @param imageResId  图片资源ID
     * @param clickListener 点击监听器
     * @return 配置好的ImageView
     */
    public static View createImageButton(Context context, int imageResId, ClickThrottleListener clickListener) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imageResId);
        // The listener goes straight into setOnClickListener. No layout params are set, so sizing
        // is left to the parent the view is added to.
        imageView.setOnClickListener(clickListener);
        return imageView;
    }

    /** Same as createImageButton. */
    public static View create(Context context, int imageResId, ClickThrottleListener clickListener) {
        return createImageButton(context, imageResId, clickListener);
    }
}
