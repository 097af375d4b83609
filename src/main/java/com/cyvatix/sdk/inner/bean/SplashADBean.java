package com.cyvatix.sdk.inner.bean;

/**
 * 开屏广告源
 */
public class SplashADBean extends ADBean {
}
