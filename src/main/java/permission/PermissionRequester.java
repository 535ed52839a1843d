package permission;

import android.app.Activity;

import qo.q_2;

/**
 * The first two methods return a q_2 of Boolean; requestWithCallback answers through
 * PermissionCallback instead.
 */
public interface PermissionRequester{

    q_2<Boolean> checkPermissions(String... permissions);

    q_2<Boolean> requestPermissions(PermissionItem... items);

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
