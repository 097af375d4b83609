/*
 * Payment result: onSuccess carries the order id, and onFailed carries a code and a message.
 */
package com.cyvatix.sdk.inner.callback;

/**
 * 支付回调
 */
public interface HgPayCallBack {

    void onSuccess(String orderId);

    void onFailed(int code, String msg);
}
