package com.cyvatix.sdk.inner.net;

/**
 * 接口类的基类
 */
public class HttpUtility {
}
