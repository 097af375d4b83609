package com.cyvatix.sdk.inner.bean;

/**
 * 激励视频广告源列表
 */
public class RewardADList extends ADList<RewardADBean> {
}
