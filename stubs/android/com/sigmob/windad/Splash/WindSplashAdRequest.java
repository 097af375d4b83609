// Stand-in for the Sigmob ad SDK (com.sigmob.windad): a splash request for one placement; its other
// settings are only accepted.
package com.sigmob.windad.Splash;

import java.util.Map;

public class WindSplashAdRequest {
    final String placementId;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public void setDisableAutoHideAd(boolean disableAutoHideAd) {
    }

    public void setFetchDelay(int fetchDelay) {
    }
}
