package com.cyvatix.sdk.inner.bean;

/**
 * 插屏广告源
 */
public class InteractionADBean extends ADBean {
}
