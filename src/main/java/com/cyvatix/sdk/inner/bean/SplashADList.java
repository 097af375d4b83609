package com.cyvatix.sdk.inner.bean;

/**
 * 开屏广告源列表
 */
public class SplashADList extends ADList<SplashADBean> {
}
