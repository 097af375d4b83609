package com.cyvatix.sdk.inner.bean;

/**
 * 信息流广告源列表
 */
public class FeedADList extends ADList<FeedADBean> {
}
