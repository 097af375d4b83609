// Stand-in for the Mintegral ad SDK (com.mintegral.msdk): an interstitial video. load answers later on
// the main looper: an empty unit id gives onVideoLoadFail, any other onLoadSuccess (ready) then
// onVideoLoadSuccess. show plays onAdShow, onVideoComplete, onAdClose, or onShowFail when not ready.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MTGInterstitialVideoHandler {
    private static final int LOADED = 0, SHOWN = 1, COMPLETE = 2, CLOSED = 3, LOAD_FAIL = 4, SHOW_FAIL = 5;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    /**
     * No ad is fetched: the outcome is posted at once and depends only on whether unitId is empty,
     * whereas the real handler downloads the video first.
     */
    public void load() {
        ready = false;
        answer(unitId == null || unitId.isEmpty() ? LOAD_FAIL : LOADED);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            answer(SHOW_FAIL);
            return;
        }
        ready = false;
        answer(SHOWN);
        answer(COMPLETE);
        answer(CLOSED);
    }

    private void answer(final int event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (event == LOADED) {
                    ready = true;
                }
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case LOADED:
                        listener.onLoadSuccess(placementId, unitId);
                        listener.onVideoLoadSuccess(placementId, unitId);
                        break;
                    case LOAD_FAIL:
                        listener.onVideoLoadFail("code 1: no ad for an empty unit id");
                        break;
                    case SHOWN:
                        listener.onAdShow();
                        break;
                    case COMPLETE:
                        listener.onVideoComplete(placementId, unitId);
                        break;
                    case CLOSED:
                        // onAdClose always gets true here, and onEndcardShow, onVideoAdClicked and
                        // onAdCloseWithIVReward are never called, since no video actually plays.
                        listener.onAdClose(true);
                        break;
                    case SHOW_FAIL:
                        listener.onShowFail("code 2: no ad ready to show");
                        break;
                }
            }
        });
    }
}
