package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.lingxinapp.live.R;

import app.base.ui.BaseActivity;
import app.media.PermissionSettings;
import app.navigation.ActivityNavigator;

/**
 * Notification permission: whether the system lets the app post notifications (checked again on
 * every return), a row to the system's notification settings of the app, and a row to the in-app
 * message reminder settings. Layout: R.layout.app_activity_notification_settings (vw_status,
 * actionbar, tv_system_state, ll_system_settings, ll_message_settings).
 */
public class NotificationSettingsActivity extends BaseActivity {

    public CustomActionBar actionBar;
    public TextView systemStateText;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_notification_settings;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setStyle(getString(R.string.app_notification_settings_title));
        systemStateText = findViewById(R.id.tv_system_state);
        findViewById(R.id.ll_system_settings).setOnClickListener(v -> PermissionSettings.openNotificationSettings());
        findViewById(R.id.ll_message_settings).setOnClickListener(v -> ActivityNavigator.getInstance().openNewMessageSettings(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (systemStateText != null) {
            boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
            systemStateText.setText(enabled ? R.string.app_notification_settings_on : R.string.app_notification_settings_off);
        }
    }
}
