package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.dialog.UsbSecureTipsClickListener;
import app.dialog.UsbSeecureTipsFirstClickListener;
import app.dialog.UsbSeecureTipsSecondClickListener;
import app.storage.KeyValueStore;

/**
 * Warns that USB debugging is switched on, which lets a connected computer read the phone: the
 * first button opens the developer options to switch it off, the second closes the warning, and
 * the "do not remind me" line silences it for good. Layout: R.layout.app_dialog_usb_secure_tips
 * (btn_settings, btn_close, tv_no_remind).
 */
public class UsbSeecureTipsDialog extends BaseDialog {

    public static final String KEY_NO_REMIND = "usb_secure_tips_no_remind";

    public UsbSeecureTipsDialog(Activity activity) {
        super(activity);
    }

    /**
     * Whether the warning is due: USB debugging is on and the user has not silenced it.
     */
    public static boolean shouldShow(Activity activity) {
        boolean adbOn = Settings.Global.getInt(activity.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
        return adbOn && !KeyValueStore.getInstance().getBoolean(KEY_NO_REMIND, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_usb_secure_tips;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.btn_settings).setOnClickListener(new UsbSeecureTipsFirstClickListener(this));
        findViewById(R.id.btn_close).setOnClickListener(new UsbSeecureTipsSecondClickListener(this));
        findViewById(R.id.tv_no_remind).setOnClickListener(new UsbSecureTipsClickListener(this));
    }

    /** Opens the developer options. */
    public static void handleFirstClick(UsbSeecureTipsDialog dialog, View v) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(dialog.getContext().getPackageManager()) != null) {
            dialog.getContext().startActivity(intent);
        }
    }

    /** Closes the warning. */
    public static void handleSecondClick(UsbSeecureTipsDialog dialog, View v) {
        dialog.dismiss();
    }

    /** Do not remind me again. */
    public static void onTipsClick(UsbSeecureTipsDialog dialog, View view) {
        KeyValueStore.getInstance().putBoolean(KEY_NO_REMIND, true);
        dialog.dismiss();
    }
}
