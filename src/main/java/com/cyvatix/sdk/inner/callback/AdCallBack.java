/*
 * Five events for splash and interaction ads; GameActivity's Ad logs each one.
 */
package com.cyvatix.sdk.inner.callback;

/**
 * 广告回调 (splash, interaction)
 */
public interface AdCallBack {

    void onLoadSuccess();

    void onSuccess();

    void onClick();

    void onClose();

    void onFailed(int code, String msg);
}
