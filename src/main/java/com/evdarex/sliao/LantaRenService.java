package com.evdarex.sliao;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The foreground service that keeps an ongoing call, match or voice room alive while the app is in
 * the background (CallForegroundManager starts and stops it). It shows the notification it is
 * started with, and each new start replaces that notification.
 */
public class LantaRenService extends Service {

    private static final String EXTRA_NOTIFICATION = "notification";
    /** The id of the service's ongoing notification. */
    public static final int NOTIFICATION_ID = -3;

    public static Bundle createExtras(Notification notification) {
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_NOTIFICATION, notification);
        return extras;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = intent == null ? null : intent.getParcelableExtra(EXTRA_NOTIFICATION);
        if (notification == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        startForeground(NOTIFICATION_ID, notification);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
