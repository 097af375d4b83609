package com.cyvatix.sdk.inner.bean;

/**
 * 横幅广告源
 */
public class BannerADBean extends ADBean {
}
