/*
 * Opens a settings screen where the user can manage this app's permissions or notifications.
 * openPermissionSettings runs the RomUtils checks in a fixed order and launches the matching
 * vendor security screen through ActivityStarter, on top of the current top activity. Every vendor
 * method catches any exception thrown while building or starting its intent and falls back to the
 * standard app details screen. That screen is itself started only when some activity can resolve
 * its intent.
 */
package app.media;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.blankj.utilcode.util.IntentUtils;
import app.util.RomUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;

public class PermissionSettings {

    /**
     * Runs getprop as a separate process and returns the first line it prints. It returns null
     * when the command or the read fails, or when the output is empty. The finally block closes
     * the reader again, which does nothing after the earlier close.
     */
    public static String getMiuiVersion() {
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + "ro.miui.ui.version.name");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String readLine = bufferedReader.readLine();
            bufferedReader.close();
            return readLine;
        } catch (IOException e2) {
            e2.printStackTrace();
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e22) {
                    e22.printStackTrace();
                }
            }
        }
    }


    public static void openAppDetailsSettings() {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + AppUtils.getAppPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no activity can handle the intent, nothing is started and the call returns without
        // any signal.
        if (IntentUtils.isIntentAvailable(intent)) {
            ActivityStarter.getInstance().start(ActivityUtils.getTopActivity(), intent);
        }
    }

    public static void openNotificationSettings() {
        // From Android O the official package extra is used; older releases get the same action
        // with app_package and app_uid extras instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppUtils.getAppPackageName());
            ActivityStarter.getInstance().start(ActivityUtils.getTopActivity(), intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", AppUtils.getAppPackageName());
            intent.putExtra("app_uid", AppUtils.getAppUid());
            ActivityStarter.getInstance().start(ActivityUtils.getTopActivity(), intent);
        }
    }

    /**
     * The checks run in order and the first match wins, so a ROM that passes two checks gets the
     * earlier screen. A ROM that passes none gets the app details screen.
     */
    public static void openPermissionSettings() {
        if (RomUtils.isHuawei()) {
            openHuaweiPermissionSettings();
        } else if (RomUtils.isMeizu()) {
            openMeizuSettings();
        } else if (RomUtils.isMiui()) {
            openMiuiSettings();
        } else if (RomUtils.isSony()) {
            openSonyCtaSettings();
        } else if (RomUtils.isColorOs()) {
            openColorOsSettings();
        } else if (RomUtils.isVivo()) {
            openVivoSettings();
        } else if (RomUtils.isAccessLockRom()) {
            openAccessLockSettings();
        } else if (RomUtils.isQihoo()) {
            openQihooPermissionSettings();
        } else {
            openAppDetailsSettings();
        }
    }

    public static void openQihooPermissionSettings() {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            // setFlags replaces all flags on this fresh intent with just the new-task flag; this
            // app's package name is then passed under the packageName key.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", AppUtils.getAppPackageName());
            ComponentName comName = new ComponentName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
            intent.setComponent(comName);
            ActivityStarter.getInstance().start(ActivityUtils.getTopActivity(), intent);
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetailsSettings();
        }

    }

    public static void openHuaweiPermissionSettings() {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", AppUtils.getAppPackageName());
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comp);
            ActivityStarter.getInstance().start(ActivityUtils.getTopActivity(), intent);
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetailsSettings();
        }

    }


    public static void openAccessLockSettings() {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", AppUtils.getAppPackageName());
            // Targets a nested activity class inside the system settings package; the $ separates
            // the outer and inner class names.
            ComponentName comName = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");
            intent.setComponent(comName);
            ActivityStarter.getInstance().start(ActivityUtils.getTopActivity(), intent);
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }

    public static void openMeizuSettings() {
        try {
            // Uses an implicit action with the default category rather than an explicit component,
            // and sets no new-task flag.
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", AppUtils.getAppPackageName());
            ActivityStarter.getInstance().start(ActivityUtils.getTopActivity(), intent);
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }


    public static void openColorOsSettings() {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", AppUtils.getAppPackageName());
            ComponentName comp = new ComponentName("com.coloros.securitypermission", "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity");
            intent.setComponent(comp);
            ActivityStarter.getInstance().start(ActivityUtils.getTopActivity(), intent);
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }

    public static void openSonyCtaSettings() {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", AppUtils.getAppPackageName());
            ComponentName comp = new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
            intent.setComponent(comp);
            ActivityStarter.getInstance().start(ActivityUtils.getTopActivity(), intent);
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }

    public static void openVivoSettings() {
        try {
            Intent intent = new Intent();
            // This extra key is spelled in lower case, unlike the packageName key used by several
            // other branches.
            intent.putExtra("packagename", AppUtils.getAppPackageName());
            String model = Build.MODEL;
            // Models whose name contains the first marker but not its A variant, or that contain
            // the second marker, get the tabbed activity opened on tab "1". Every other model gets
            // the per-app detail activity with its secure action.
            if ((model.contains("Y85") && !model.contains("Y85A")) || model.contains("vivo Y53L")) {
                ComponentName comp = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
                intent.setComponent(comp);
                intent.putExtra("tabId", "1");
            } else {
                ComponentName comp = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                intent.setComponent(comp);
                intent.setAction("secure.intent.action.softPermissionDetail");
            }
            ActivityStarter.getInstance().start(ActivityUtils.getTopActivity(), intent);
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }

    public static void openMiuiSettings() {
        try {
            // The version string chooses the editor class. Only exactly V6 or V7 get the first
            // class name; anything else, including null when getprop fails, gets the second.
            String rom = getMiuiVersion();
            Intent intent = new Intent();
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", AppUtils.getAppPackageName());
            if ("V6".equals(rom) || "V7".equals(rom)) {
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            } else {
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            }
            ActivityStarter.getInstance().start(ActivityUtils.getTopActivity(), intent);
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }
}
