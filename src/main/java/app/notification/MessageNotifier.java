/*
 * Builds and posts the app's notifications on three channels: a silent, low-importance one for
 * ongoing call status, one with sound for chat messages, and one for call orders with a longer
 * vibration. Message and call-order notifications get increasing ids from nextId. They are
 * recorded so that clearNotifications can cancel them all when the app comes to the foreground. A
 * pinned message uses the fixed id -2 and stays out of that list. Tapping any notification opens
 * an activity through a PendingIntent built in createNotification.
 */
package app.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;
import com.evdarex.sliao.notification.LocalNotificationActivity;

import java.util.LinkedList;
import java.util.List;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;

public class MessageNotifier {
    /**
     * Starts at 1 and only grows, so generated ids do not meet the fixed -2 of the pinned message.
     */
    public int notificationId;
    /**
     * Ids posted by showMessageNotification and showCallOrderNotification that are still waiting
     * to be cancelled on the next return to the foreground.
     */
    public final List<Integer> notificationIds;

    public static MessageNotifier instance;
    public static MessageNotifier getInstance() {
        if (instance == null) {
            instance = new MessageNotifier();
        }
        return instance;
    }

    public MessageNotifier() {
        notificationId = 1;
        notificationIds = new LinkedList<>();

        // Channels exist only from API 26; once a channel exists, calling
        // createNotificationChannel again does not change its importance or sound, so edits to
        // these settings do not reach devices that already have it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance with no sound, lights, vibration or badge, for the ongoing
            // notifications CallForegroundManager hands to the service.
            NotificationChannel calling = new NotificationChannel("calling", Utils.getApp().getString(R.string.app_notification_channel_name_calling), NotificationManager.IMPORTANCE_LOW);
            calling.setShowBadge(false);
            calling.setSound(null, null);
            calling.enableLights(false);
            calling.enableVibration(false);
            NotificationManagerCompat.from(Utils.getApp()).createNotificationChannel(calling);

            NotificationChannel message = new NotificationChannel("message", Utils.getApp().getString(R.string.app_notification_channel_name_message), NotificationManager.IMPORTANCE_HIGH);
            message.setShowBadge(true);
            // The sound is loaded from the app's raw resource through an android.resource URI
            // built from the package name and resource id.
            message.setSound(Uri.parse("android.resource://" + Utils.getApp().getPackageName() + "/" + R.raw.notification), new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                    .build());
            message.enableLights(true);
            message.enableVibration(true);
            // The pattern alternates wait and vibrate times in milliseconds: no delay, then one
            // 300 ms buzz.
            message.setVibrationPattern(new long[]{0, 300});
            NotificationManagerCompat.from(Utils.getApp()).createNotificationChannel(message);

            NotificationChannel callOrder = new NotificationChannel("call_order", Utils.getApp().getString(R.string.app_notification_channel_name_call_order), NotificationManager.IMPORTANCE_HIGH);
            callOrder.setShowBadge(true);
            callOrder.setSound(Uri.parse("android.resource://" + Utils.getApp().getPackageName() + "/" + R.raw.call_order), new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST)
                    .build());
            callOrder.enableLights(true);
            callOrder.enableVibration(true);
            // Read as no delay, 1 s on, 1 s off, 2 s on, 2 s off, 1 s on.
            callOrder.setVibrationPattern(new long[]{0, 1000, 1000, 2000, 2000, 1000});
            NotificationManagerCompat.from(Utils.getApp()).createNotificationChannel(callOrder);
        }

        // Coming to the foreground cancels the tracked notifications, so message and call-order
        // notifications do not stay after the user returns to the app.
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                clearNotifications();
            }

            @Override
            public void onBackground(Activity activity) {

            }
        });
    }

    public Notification createNotification(Context context, Intent intent, String channelId, String contentTitle, String contentText, boolean ongoing) {
        // The request code is always 0, so intents that Intent.filterEquals treats as equal
        // (extras are not compared) get the same PendingIntent; from API 23 FLAG_UPDATE_CURRENT is
        // not passed, so the existing one keeps its old extras.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(context, channelId)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setOngoing(ongoing)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_ic_launcher))
                .setSmallIcon(R.mipmap.app_ic_launcher)
                .setContentIntent(pendingIntent)
                .build();
    }

    /** A notification whose tap opens no chat (the call notifications). */
    public Notification createLocalNotification(Context context, String channelId, String contentTitle, String contentText, boolean ongoing) {
        return createLocalNotification(context, 0, channelId, contentTitle, contentText, ongoing);
    }

    /** A notification whose tap opens the private chat with userId. */
    public Notification createLocalNotification(Context context, long userId, String channelId, String contentTitle, String contentText, boolean ongoing) {
        return createNotification(context, LocalNotificationActivity.createIntent(context, userId), channelId, contentTitle, contentText, ongoing);
    }

    public final int nextId() {
        // Post-increment returns the current value and then advances it, so the first id is 1,
        // then 2.
        return notificationId++;
    }

    public boolean isAvailable() {
        // Reflects the user's per-app notification setting; notify calls still run when this is
        // false, but nothing appears.
        return NotificationManagerCompat.from(Utils.getApp()).areNotificationsEnabled();
    }

    public final void clearNotifications() {
        // Cancels only recorded ids; the pinned -2 notification and the service's notification
        // stay up.
        for (int id : notificationIds) {
            NotificationManagerCompat.from(Utils.getApp()).cancel(id);
        }
        notificationIds.clear();
    }

    // -2 is the fixed id of the pinned message notification
    public void cancelPersistent() {
        NotificationManagerCompat.from(Utils.getApp()).cancel(-2);
    }

    public int showMessageNotification(long senderId, String title, String text) {
        Notification n = createLocalNotification(Utils.getApp(), senderId, "message", title, text, false);
        int id = nextId();
        // Recorded before posting so clearNotifications can cancel it; the id is also returned for
        // the caller to cancel it itself.
        notificationIds.add(id);
        NotificationManagerCompat.from(Utils.getApp()).notify(id, n);
        return id;
    }

    /**
     * A call order that rang while the app was away (held by CallOrderNotifier): the tap opens
     * LocalNotificationActivity with type 2 and the order's JSON, which hands the order on.
     */
    public int showCallOrderNotification(String title, String orderJson) {
        int id = nextId();
        Intent intent = new Intent(Utils.getApp(), LocalNotificationActivity.class);
        // Its own data, so that its PendingIntent keeps this order and not an earlier notification's.
        intent.setData(Uri.parse("order:" + id));
        intent.putExtra("type", 2);
        intent.putExtra("data", orderJson);
        // The title comes from the caller, while the body is always the call-order channel's name
        // string.
        Notification n = createNotification(Utils.getApp(), intent, "call_order", title,
                Utils.getApp().getString(R.string.app_notification_channel_name_call_order), false);
        notificationIds.add(id);
        NotificationManagerCompat.from(Utils.getApp()).notify(id, n);
        return id;
    }

    public void showPinnedMessage(long senderId, String title, String text) {
        Notification n = createLocalNotification(Utils.getApp(), senderId, "message", title, text, true);
        // Reusing -2 replaces any earlier pinned message rather than adding another; it is ongoing
        // and never recorded, so in this code only cancelPersistent removes it.
        NotificationManagerCompat.from(Utils.getApp()).notify(-2, n);
    }
}
