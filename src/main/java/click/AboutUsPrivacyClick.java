package click;

import android.view.View;

import com.evdarex.sliao.ui.mine.AboutUsActivity;

import app.media.ClickThrottleListener;

/**
 * Listener for AboutUsActivity's privacy-policy entry: throttled clicks (ClickThrottleListener's
 * onClick) reach the activity's dispatchPrivacyPolicyClick.
 */
public final class AboutUsPrivacyClick implements ClickThrottleListener {
    public final AboutUsActivity activity;

    public AboutUsPrivacyClick(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottleClick(View view) {
        AboutUsActivity.dispatchPrivacyPolicyClick(activity, view);
    }
}
