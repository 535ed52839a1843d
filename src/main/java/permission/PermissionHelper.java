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

}
