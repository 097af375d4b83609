package com.cyvatix.sdk.inner.bean;

/**
 * 横幅广告源列表
 */
public class BannerADList extends ADList<BannerADBean> {
}
