// Stand-in for the Sigmob ad SDK (com.sigmob.windad): the shared rewarded-video object. loadAd answers
// later on the main looper: an empty placement id gives onVideoAdLoadError (code 1), any other
// onVideoAdPreLoadSuccess (ready) then onVideoAdLoadSuccess. show plays start, end, closed, or
// onVideoAdPlayError (code 2) when the placement is not ready; a shown placement is no longer ready.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sigmob.windad.WindAdError;

import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {
    private static final int LOADED = 0, STARTED = 1, ENDED = 2, CLOSED = 3, LOAD_FAIL = 4, PLAY_FAIL = 5;
    private static final WindRewardedVideoAd sharedInstance = new WindRewardedVideoAd();
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return sharedInstance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is fetched here: any non-empty placement id becomes ready on the next main-looper
     * turn. The Sigmob SDK instead requests an ad from its servers, so a load can fail there even
     * for a valid id.
     */
    public void loadAd(WindRewardAdRequest request) {
        String placementId = request.getPlacementId();
        ready.remove(placementId);
        answer(placementId == null || placementId.isEmpty() ? LOAD_FAIL : LOADED, placementId);
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /**
     * The activity is ignored and no video is shown; start, end and closed are posted back to
     * back. The Sigmob SDK plays the ad in its own screen and reports closed only when the user
     * dismisses it.
     */
    public void show(Activity activity, WindRewardAdRequest request) {
        String placementId = request.getPlacementId();
        if (!ready.remove(placementId)) {
            answer(PLAY_FAIL, placementId);
            return;
        }
        answer(STARTED, placementId);
        answer(ENDED, placementId);
        answer(CLOSED, placementId);
    }

    private void answer(final int event, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (event == LOADED) {
                    ready.add(placementId);
                }
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case LOADED:
                        listener.onVideoAdPreLoadSuccess(placementId);
                        listener.onVideoAdLoadSuccess(placementId);
                        break;
                    case LOAD_FAIL:
                        listener.onVideoAdLoadError(new WindAdError(1, "no ad for an empty placement id"), placementId);
                        break;
                    case STARTED:
                        listener.onVideoAdPlayStart(placementId);
                        break;
                    case ENDED:
                        listener.onVideoAdPlayEnd(placementId);
                        break;
                    case CLOSED:
                        listener.onVideoAdClosed(new WindRewardInfo(), placementId);
                        break;
                    case PLAY_FAIL:
                        listener.onVideoAdPlayError(new WindAdError(2, "no ad ready to show"), placementId);
                        break;
                }
            }
        });
    }
}
