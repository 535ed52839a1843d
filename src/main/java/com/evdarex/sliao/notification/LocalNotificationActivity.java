/*
 * Acts on taps of local notifications and then closes itself without showing a screen of its own.
 * createIntent builds the intent for a private-chat notification. The other kinds arrive with an
 * int "type" and a JSON "data" string in the extras. onCreate calls handleNotification, which
 * picks a branch by type and either opens a chat through ActivityNavigator or hands a parsed bean
 * to CallOrderNotifier, and then finishes.
 */
package com.evdarex.sliao.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.base.ui.BaseActivity;

import app.navigation.ActivityNavigator;

import app.notify.CallOrderNotifier;

import json.JsonParser;

public class LocalNotificationActivity extends BaseActivity {
    /**
     * Builds a type 0 intent that opens the private chat with userId (0 opens none). The data tells
     * the intents of two users apart, so each notification's PendingIntent keeps its own user.
     */
    public static Intent createIntent(Context context, long userId) {
        Intent intent = new Intent(context, LocalNotificationActivity.class);
        intent.setData(Uri.parse("user:" + userId));
        Bundle extras = new Bundle();
        extras.putInt("type", 0);
        extras.putLong("t_user_id", userId);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Dispatches on the "type" extra. A missing key reads as -1, and that value or any other
     * unknown one matches no case, so nothing happens. Types 1, 2 and 3 follow one pattern: return
     * when "data" is absent, otherwise parse that JSON into the bean for the type and pass it to
     * the matching CallOrderNotifier method.
     */
    public final void handleNotification() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        int type = bundle.getInt("type", -1);
        Log.d("消息", "消息类型->" + type);
        switch (type) {
            case 0:
                // getLong gives 0 when the key is missing, so an intent without a user id reaches
                // the logging branch below, as does a negative id.
                long userId = bundle.getLong("t_user_id");
                if (userId <= 0) {
                    Log.d("系统通知", "用户id为空");
                } else {
                    ActivityNavigator.getInstance()
                            .openPrivateChat(this, userId, false);
                }
                break;
            case 2:
                String orderJson = bundle.getString("data");
                if (orderJson == null) {
                    return;
                }
                CallOrderReceivedNotificationData data =
                        new JsonParser().fromJson(orderJson, CallOrderReceivedNotificationData.class);
                CallOrderNotifier.getInstance().onCallOrderReceived(data);
                break;
            case 1:
                String recommendCallOrderJson = bundle.getString("data");
                if (recommendCallOrderJson == null) {
                    return;
                }
                RecommendCallOrderReceivedNotificationData recommendCallOrderReceivedNotificationData =
                        new JsonParser().fromJson(recommendCallOrderJson, RecommendCallOrderReceivedNotificationData.class);
                CallOrderNotifier.getInstance().onRecommendCallOrderReceived(recommendCallOrderReceivedNotificationData);
                break;
            case 3:
                String recommendVideoJson = bundle.getString("data");
                if (recommendVideoJson == null) {
                    return;
                }
                RecommendVideoCallNotificationData recommendVideoCallNotificationData =
                        new JsonParser().fromJson(recommendVideoJson, RecommendVideoCallNotificationData.class);
                CallOrderNotifier.getInstance().onRecommendVideoCallReceived(recommendVideoCallNotificationData);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handling runs first, while this activity is still alive to serve as the Context for
        // opening the chat. The isFinishing check skips the finish request when the activity is
        // already finishing.
        handleNotification();

        if (!isFinishing()) {
            finish();
        }
    }
}
