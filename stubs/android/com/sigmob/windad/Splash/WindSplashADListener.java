// Stand-in for the Sigmob ad SDK (com.sigmob.windad): events of a WindSplashAD.
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

public interface WindSplashADListener {
    void onSplashAdFailToPresent(WindAdError error, String placementId);

    void onSplashAdClicked();

    void onSplashAdSuccessPresentScreen();

    void onSplashClosed();
}
