/*
 * Mutable session settings held as public fields with no checks; OkHttpUtils.post copies appId,
 * appKey, deviceId and netType from it into every request body.
 */
package com.cyvatix.sdk.inner.base;

/**
 * SDK会话配置
 */
public class AdBaseConfig {

    public String appId;
    public String appKey;
    public String deviceId;
    public String netType;
    /**
     * The PayParam of the payment under way.
     */
    public PayParam payParam;
    public LoginInfo loginInfo;
    public String gdtAppId;
    public String buoyState;
    public boolean buoyUpdated;
    public String typeId;
    public String interactionTypeId;
    public String feedTypeId;
    public String userName;
}
