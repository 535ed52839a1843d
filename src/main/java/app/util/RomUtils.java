/*
 * Identifies the phone's vendor ROM by matching lowercase substrings of the manufacturer and brand
 * names, and for some vendors by a non-empty vendor system property. Each check reads these values
 * again on every call, and nothing is cached. The checks can overlap, so one device can satisfy
 * more than one. isMiui and isColorOs are wider than isXiaomi and isOppo, because they also accept
 * the vendor property.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Which vendor ROM the phone runs, read from Build.MANUFACTURER/BRAND/DISPLAY and the vendor
 * system properties (ro.miui.ui.version.name, ro.build.version.opporom, ...). Used to open the
 * vendor's own permission page.
 */
public final class RomUtils {

    private RomUtils() {
    }

    /**
     * Joins manufacturer and brand with a space so that a match in either one counts; for example
     * MANUFACTURER "Xiaomi" and BRAND "Redmi" give "xiaomi redmi". Locale.ROOT keeps the
     * lowercasing independent of the user's language.
     */
    private static String manufacturer() {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String b = Build.BRAND == null ? "" : Build.BRAND;
        return (m + " " + b).toLowerCase(Locale.ROOT);
    }

    /** A system property, "" when absent or unreadable. */
    public static String getProp(String key) {
        try {
            // SystemProperties is a hidden framework class, so it is reached by reflection; any
            // failure, including a missing class or method, yields "".
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object v = get.invoke(null, key, "");
            return v == null ? "" : v.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean isHuawei() {
        String m = manufacturer();
        return m.contains("huawei") || m.contains("honor") || !TextUtils.isEmpty(getProp("ro.build.version.emui"));
    }

    public static boolean isXiaomi() {
        String m = manufacturer();
        return m.contains("xiaomi") || m.contains("redmi");
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProp("ro.miui.ui.version.name")) || isXiaomi();
    }

    public static boolean isMeizu() {
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase(Locale.ROOT);
        return manufacturer().contains("meizu") || display.contains("flyme");
    }

    public static boolean isSony() {
        return manufacturer().contains("sony");
    }

    public static boolean isOppo() {
        String m = manufacturer();
        return m.contains("oppo") || m.contains("realme") || m.contains("oneplus");
    }

    public static boolean isColorOs() {
        return !TextUtils.isEmpty(getProp("ro.build.version.opporom")) || isOppo();
    }

    public static boolean isVivo() {
        return manufacturer().contains("vivo") || !TextUtils.isEmpty(getProp("ro.vivo.os.version"));
    }

    public static boolean isQihoo() {
        String m = manufacturer();
        // "360" is matched anywhere in the joined manufacturer and brand string.
        return m.contains("360") || m.contains("qiku");
    }

    /** LeTV/LeEco ROMs, which keep their own "access lock" permission page. */
    public static boolean isAccessLockRom() {
        String m = manufacturer();
        return m.contains("letv") || m.contains("leeco") || !TextUtils.isEmpty(getProp("ro.letv.release.version"));
    }
}
