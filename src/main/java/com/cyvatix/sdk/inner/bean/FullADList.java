package com.cyvatix.sdk.inner.bean;

/**
 * 全屏视频广告源列表
 */
public class FullADList extends ADList<FullADBean> {
}
