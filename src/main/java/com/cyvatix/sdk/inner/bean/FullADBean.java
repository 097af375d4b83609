package com.cyvatix.sdk.inner.bean;

/**
 * 全屏视频广告源
 */
public class FullADBean extends ADBean {
}
