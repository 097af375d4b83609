package com.cyvatix.sdk.inner.base;

/**
 * 登录信息
 */
public class LoginInfo {
}
