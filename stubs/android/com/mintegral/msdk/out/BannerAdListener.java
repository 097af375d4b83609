// Stand-in for the Mintegral ad SDK (com.mintegral.msdk): events of an MTGBannerView.
package com.mintegral.msdk.out;

public interface BannerAdListener {
    void onLoadFailed(String message);

    void onLoadSuccessed();

    void onClick();

    void onCloseBanner();

    void onLeaveApp();

    void showFullScreen();

    void closeFullScreen();

    void onLogImpression();
}
