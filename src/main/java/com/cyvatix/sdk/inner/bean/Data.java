/*
 * Reply model for init, filled by Gson reflection into private fields, with getters only and no
 * setters. Any key absent from the reply leaves its field null, lists included, so callers must
 * check before iterating. Two nested types carry the structured parts: AdPlatAppId holds one ad
 * platform's app id and extension, and AdVideoAdId groups the reward and full-screen video
 * sources, reusing RewardADBean and FullADBean.
 */
package com.cyvatix.sdk.inner.bean;

import java.util.List;

/**
 * 初始化返回数据: the data object of the sdk/ad/begin/ reply, filled by Gson.
 */
public class Data {

    private String gameName;
    private List<AdPlatAppId> adPlatAppId;
    private AdVideoAdId adVideoAdId;
    /**
     * A string flag as sent, not a boolean; nothing here interprets its value.
     */
    private String isMandatoryUpdate;
    private String tuneStr;
    private String editionContent;
    private String newVersion;
    private String buoyConfig;
    private String buoyState;
    private String fullListId;
    private String rewardListId;

    public String getGameName() {
        return gameName;
    }

    public List<AdPlatAppId> getAdPlatAppId() {
        return adPlatAppId;
    }

    public AdVideoAdId getAdVideoAdId() {
        return adVideoAdId;
    }

    public String getIsMandatoryUpdate() {
        return isMandatoryUpdate;
    }

    public String getTuneStr() {
        return tuneStr;
    }

    public String getEditionContent() {
        return editionContent;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getBuoyConfig() {
        return buoyConfig;
    }

    public String getBuoyState() {
        return buoyState;
    }

    public String getFullListId() {
        return fullListId;
    }

    public String getRewardListId() {
        return rewardListId;
    }

    /**
     * 广告平台的应用id
     */
    public static class AdPlatAppId {

        private String adPlatform;
        private String adAppId;
        private String adExtension;

        public String getAdPlatform() {
            return adPlatform;
        }

        public String getAdAppId() {
            return adAppId;
        }

        public String getAdExtension() {
            return adExtension;
        }
    }

    /**
     * 预加载的视频广告源
     */
    public static class AdVideoAdId {

        /**
         * These are the same bean types the RewardADList and FullADList replies carry, so a video
         * source has one shape wherever it comes from.
         */
        private List<RewardADBean> rewardVideo;
        private List<FullADBean> fullVideo;

        public List<RewardADBean> getRewardVideo() {
            return rewardVideo;
        }

        public List<FullADBean> getFullVideo() {
            return fullVideo;
        }
    }
}
