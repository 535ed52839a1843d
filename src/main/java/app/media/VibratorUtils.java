/*
 * Wraps the app's vibrator service and caches it in a static field on first use. Both actions
 * return silently when no vibrator service is available.
 */
package app.media;

import android.media.AudioAttributes;
import android.os.Vibrator;
import com.blankj.utilcode.util.Utils;

public class VibratorUtils {

    public static Vibrator vibrator;


    //停止震动
    public static void cancelVibration() {
        Vibrator vibrator = getVibrator();
        if (vibrator == null) {
            return;
        }
        vibrator.cancel();
    }

    public static Vibrator getVibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) Utils.getApp().getSystemService("vibrator");
        }
        return vibrator;
    }

    //根据Index数组设置震动频率节奏
    public static void vibratePattern(long[] pattern, int times) {
        Vibrator vibrator = getVibrator();
        if (vibrator == null) {
            return;
        }
        // times is the repeat index into pattern. A value of -1 plays the pattern once; any other
        // index loops from that point until cancelVibration is called. The attributes mark the
        // vibration as alarm use.
        vibrator.vibrate(pattern, times, new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build());
    }
}
