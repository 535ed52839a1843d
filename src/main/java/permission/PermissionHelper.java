package permission;

import io.reactivex.Single;

/**
 * 权限申请辅助类
 */
public final class PermissionHelper {

    /**
     * 动态申请权限
     *
     * @param requester   权限申请器
     * @param permissions 权限列表
     */
    public static Single<Boolean> request(PermissionRequester requester, String... permissions) {
        // Every permission becomes an item with showRationale true and required false; an empty
        // list gives an empty array.
        PermissionItem[] items = new PermissionItem[permissions.length];
        for (int idx = 0; idx < permissions.length; ++idx) {
            items[idx] = new PermissionItem(permissions[idx], true);
        }
        return requester.requestPermissions(items);
    }

    /**
     * Asks (through the registered PermissionRequester) for storage access, as picking from the
     * gallery needs, and runs {@code onGranted} on the main thread once it is granted and the
     * activity is still there.
     */
    public static void request(android.app.Activity activity, Runnable onGranted) {
        request(activity, false, false, onGranted);
    }

    /**
     * As request(activity, onGranted), also asking for the microphone (recording a video) and/or
     * the camera (taking a picture or video).
     */
    public static void request(android.app.Activity activity, boolean microphone, boolean camera, Runnable onGranted) {
        java.util.List<String> permissions = new java.util.ArrayList<>();
        permissions.add("STORAGE");
        if (camera) {
            permissions.add("CAMERA");
        }
        if (microphone) {
            permissions.add("MICROPHONE");
        }
        app.locator.ServiceLocator.getInstance(PermissionRequester.class)
                .checkPermissions(permissions.toArray(new String[0]))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    if (Boolean.TRUE.equals(granted) && !activity.isFinishing()) {
                        onGranted.run();
                    }
                }, app.locator.ServiceLocator.getInstance(app.im.callbacks.TransferCallback.class)::onFailure);
    }
}
