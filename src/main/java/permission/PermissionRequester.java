package permission;

import android.app.Activity;

import io.reactivex.Single;

/**
 * The first two methods return a Single of Boolean; requestWithCallback answers through
 * PermissionCallback instead.
 */
public interface PermissionRequester{

    Single<Boolean> checkPermissions(String... permissions);

    Single<Boolean> requestPermissions(PermissionItem... items);

    void requestWithCallback(Activity activity, String permission, PermissionCallback callback);

    interface PermissionCallback {
        /**
         * 权限被授予时调用
         */
        void onGranted();

        /**
         * 权限被拒绝时调用
         */
        void onDenied();
    }

}
