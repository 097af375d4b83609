// Stand-in for the Mintegral ad SDK (com.mintegral.msdk): events of an MTGInterstitialVideoHandler.
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onAdShow();

    void onVideoAdClicked(String placementId, String unitId);

    void onVideoComplete(String placementId, String unitId);

    void onAdCloseWithIVReward(boolean isComplete, int rewardAlertStatus);

    void onEndcardShow(String placementId, String unitId);

    void onLoadSuccess(String placementId, String unitId);

    void onVideoLoadSuccess(String placementId, String unitId);

    void onVideoLoadFail(String message);

    void onShowFail(String message);

    void onAdClose(boolean isCompleteView);
}
