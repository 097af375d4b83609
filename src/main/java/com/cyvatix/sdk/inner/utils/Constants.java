package com.cyvatix.sdk.inner.utils;

/**
 * 常量
 */
public class Constants {

    /**
     * True once the SDK's init reply succeeded.
     */
    public static boolean isInit;
}
