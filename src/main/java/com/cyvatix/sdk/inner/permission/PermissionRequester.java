/*
 * Builder-style wrapper: the constructor keeps the activity, permissions stores the array and
 * returns this for chaining, and request builds and fires one EasyPermission request with code
 * 1002. Each of EasyPermission's three results is passed on as one PermissionCallback method.
 * permissions should be called first, because request passes whatever array is held, which is null
 * if none was set.
 */
package com.cyvatix.sdk.inner.permission;

import android.app.Activity;

import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;

import java.util.List;

/**
 * 权限请求: asks through EasyPermission, whose answer arrives via
 * SdkFacade.onRequestPermissionsResult.
 */
public class PermissionRequester {

    /**
     * Distinct from SdkManager's 1001.
     */
    private static final int REQUEST_CODE = 1002;

    private Activity activity;
    private String[] permissions;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequester permissions(String[] permissions) {
        // The array reference is kept, not copied.
        this.permissions = permissions;
        return this;
    }

    public void request(final PermissionCallback callback) {
        EasyPermission.build()
                .mRequestCode(REQUEST_CODE)
                .mContext(activity)
                .mPerms(permissions)
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        callback.onGranted();
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> perms) {
                        callback.onDenied();
                    }

                    @Override
                    public boolean onDismissAsk(int requestCode, List<String> perms) {
                        callback.onDeniedForever();
                        // callback.onDeniedForever runs before true is returned to EasyPermission.
                        return true;
                    }
                })
                .requestPermission();
    }
}
