/*
 * Stand-in for the gdt (Tencent Youlianghui) ad SDK: what an interstitial reports (see
 * UnifiedInterstitialAD).
 */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADOpened();

    void onADClosed();

    void onNoAD(AdError error);

    void onVideoCached();
}
