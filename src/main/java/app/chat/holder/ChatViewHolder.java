package app.chat.holder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of a custom chat message. The row (built by BaseMessageProvider.createItemView) holds a
 * content frame drawn as the chat bubble, into which the provider puts its own view, and a red
 * packet mark beside it.
 */
public class ChatViewHolder extends RecyclerView.ViewHolder {

    /** The frame the provider's content view goes into; it carries the bubble background. */
    public final FrameLayout contentFrame;
    /** Red packet mark beside the content; shown only by providers whose message carries one. */
    public final ImageView packetView;

    public ChatViewHolder(View itemView) {
        super(itemView);
        FrameLayout frame = null;
        ImageView packet = null;
        if (itemView instanceof ViewGroup) {
            ViewGroup row = (ViewGroup) itemView;
            for (int i = 0; i < row.getChildCount(); i++) {
                View child = row.getChildAt(i);
                if (frame == null && child instanceof FrameLayout) {
                    frame = (FrameLayout) child;
                } else if (packet == null && child instanceof ImageView) {
                    packet = (ImageView) child;
                }
            }
        }
        if (frame == null) {
            // A row not built by createItemView: the content goes into a frame of its own.
            frame = new FrameLayout(itemView.getContext());
            if (itemView instanceof ViewGroup) {
                ((ViewGroup) itemView).addView(frame);
            }
        }
        if (packet == null) {
            packet = new ImageView(itemView.getContext());
            packet.setVisibility(View.GONE);
        }
        contentFrame = frame;
        packetView = packet;
        setBubbleVisible(true);
    }

    /**
     * Replaces what the content frame shows with view.
     */
    public void setContentView(View view) {
        contentFrame.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentFrame.addView(view);
    }

    /**
     * Shows or hides the bubble behind the content (cards and stickers draw their own).
     */
    public void setBubbleVisible(boolean visible) {
        if (visible) {
            int padding = dp(10);
            contentFrame.setBackground(bubble());
            contentFrame.setPadding(padding, dp(8), padding, dp(8));
        } else {
            contentFrame.setBackground(null);
            contentFrame.setPadding(0, 0, 0, 0);
        }
    }

    private Drawable bubble() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFFFFFFF);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    private int dp(int value) {
        return Math.round(value * itemView.getResources().getDisplayMetrics().density);
    }
}
