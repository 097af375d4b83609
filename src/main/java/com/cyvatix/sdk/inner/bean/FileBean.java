/*
 * Immutable pair: gsId and appId are set only by the constructor and have getters but no setters.
 */
package com.cyvatix.sdk.inner.bean;

/**
 * 积分查询参数
 */
public class FileBean {

    private String gsId;
    private String appId;

    public FileBean(String gsId, String appId) {
        this.gsId = gsId;
        this.appId = appId;
    }

    public String getGsId() {
        return gsId;
    }

    public String getAppId() {
        return appId;
    }
}
