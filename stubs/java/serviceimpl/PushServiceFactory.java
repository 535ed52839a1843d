package serviceimpl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;

import java.util.UUID;

import offlinepush.OfflinePushManager;
import push.PushService;

/**
 * STAND-IN for the phone maker's push channel (the vendor push SDKs that register the device and
 * hand out a push token; they talk to the makers' push servers, which can't be reached or run
 * here). Its init() does what the channel's registration callback does for the app: it gives
 * OfflinePushManager the channel's business id and this device's token and lets it pass them to
 * the IM offline-push config. The token is made once per install and kept, as a maker's token is.
 */
public final class PushServiceFactory {

    /** Business (certificate) id under which the stand-in channel is known to the IM side. */
    public static final int STAND_IN_BUSINESS_ID = 1;

    private static final String PREFS = "stand_in_push";
    private static final String KEY_TOKEN = "device_token";

    private PushServiceFactory() {
    }

    public static PushService create() {
        return new StandInPushService();
    }

    static final class StandInPushService implements PushService {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void init() {
            // A maker's SDK answers its registration asynchronously on the main thread.
            mainHandler.post(() -> {
                OfflinePushManager manager = OfflinePushManager.getInstance();
                manager.businessId = STAND_IN_BUSINESS_ID;
                manager.pushToken = deviceToken();
                manager.applyPushConfig();
            });
        }

        private static String deviceToken() {
            SharedPreferences sp = Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = sp.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_TOKEN, token).apply();
            }
            return token;
        }
    }
}
