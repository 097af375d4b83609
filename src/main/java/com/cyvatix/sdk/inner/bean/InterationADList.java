package com.cyvatix.sdk.inner.bean;

/**
 * 插屏广告源列表
 */
public class InterationADList extends ADList<InteractionADBean> {
}
