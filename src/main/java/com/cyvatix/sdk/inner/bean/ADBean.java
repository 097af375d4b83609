package com.cyvatix.sdk.inner.bean;

/**
 * 广告源: one entry of an ad source list, the shape every ad bean shares.
 */
public abstract class ADBean {

    private String adPlatform;
    private String codeSite;
    private String sourceId;
    private String reqId;
    private String typeId;

    public String getAdPlatform() {
        return adPlatform;
    }

    public String getCodeSite() {
        return codeSite;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getReqId() {
        return reqId;
    }

    public String getTypeId() {
        return typeId;
    }
}
