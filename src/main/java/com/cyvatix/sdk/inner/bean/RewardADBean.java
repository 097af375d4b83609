package com.cyvatix.sdk.inner.bean;

/**
 * 激励视频广告源
 */
public class RewardADBean extends ADBean {
}
