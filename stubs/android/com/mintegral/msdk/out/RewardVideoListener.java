// Stand-in for the Mintegral ad SDK (com.mintegral.msdk): events of an MTGRewardVideoHandler.
package com.mintegral.msdk.out;

public interface RewardVideoListener {
    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardId, float rewardAmount);

    void onShowFail(String message);

    void onVideoAdClicked(String placementId, String unitId);

    void onVideoComplete(String placementId, String unitId);

    void onEndcardShow(String placementId, String unitId);

    void onLoadSuccess(String placementId, String unitId);

    void onVideoLoadSuccess(String placementId, String unitId);

    void onVideoLoadFail(String message);
}
