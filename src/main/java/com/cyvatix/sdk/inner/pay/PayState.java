package com.cyvatix.sdk.inner.pay;

/**
 * 支付状态：等待支付结果时为 true（WaitDialog 创建时置位），SdkManager.onPayResult 清除.
 */
public class PayState {

    public static boolean paying;
}
