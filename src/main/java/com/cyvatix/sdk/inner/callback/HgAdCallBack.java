/*
 * Init result: GameActivity starts requesting ads only from onSuccess.
 */
package com.cyvatix.sdk.inner.callback;

/**
 * 初始化回调
 */
public interface HgAdCallBack {

    void onSuccess();

    void onFailed(int code, String msg);
}
