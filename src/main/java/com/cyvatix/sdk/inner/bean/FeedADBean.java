package com.cyvatix.sdk.inner.bean;

/**
 * 信息流广告源
 */
public class FeedADBean extends ADBean {
}
