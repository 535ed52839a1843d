package intents;

import android.content.Intent;

import com.blankj.utilcode.util.IntentUtils;

/**
 * Whether some installed app can handle an intent (e.g. whether the Alipay app is there to take
 * its "alipays:" link).
 */
public final class IntentChecker {
    private IntentChecker() {
    }

    public static boolean isAvailable(Intent intent) {
        return IntentUtils.isIntentAvailable(intent);
    }
}
