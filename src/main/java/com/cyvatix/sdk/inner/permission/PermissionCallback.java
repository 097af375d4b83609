/*
 * One method per outcome of a PermissionRequester request, each mapped from one EasyPermission
 * result.
 */
package com.cyvatix.sdk.inner.permission;

/**
 * 权限请求结果
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied();

    void onDeniedForever();
}
