// Stand-in for the AdMob client (com.google.android.gms.ads): events of a banner or interstitial.
package com.google.android.gms.ads;

public interface AdListener {
    void onAdClicked();

    void onAdClosed();

    /** code 1: no ad for an empty unit id. */
    void onAdFailedToLoad(int code);

    void onAdLeftApplication();

    void onAdOpened();

    void onAdLoaded();
}
