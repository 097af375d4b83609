// Stand-in for the Kuaishou ad SDK (ks, com.kwad.sdk): a loaded full-screen video, enabled until shown.
// Its first show plays, on the main looper, start, end, dismiss; a later show reports
// onVideoPlayError(2, 0).
package com.kwad.sdk.export.i;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class KsFullScreenVideoAd {
    private static final int STARTED = 0, ENDED = 1, DISMISSED = 2, PLAY_FAIL = 3;
    private final Handler main = new Handler(Looper.getMainLooper());
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    public boolean isAdEnable() {
        return !shown;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** options: play options; callers pass null. */
    public void showFullScreenVideoAd(Activity activity, Object options) {
        if (shown) {
            answer(PLAY_FAIL);
            return;
        }
        // All three events are posted together without playing any video, so they arrive on the
        // next main-looper turns rather than after playback; onAdClicked and onSkippedVideo are
        // never called here.
        shown = true;
        answer(STARTED);
        answer(ENDED);
        answer(DISMISSED);
    }

    private void answer(final int event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case STARTED:
                        listener.onVideoPlayStart();
                        break;
                    case ENDED:
                        listener.onVideoPlayEnd();
                        break;
                    case DISMISSED:
                        listener.onPageDismiss();
                        break;
                    case PLAY_FAIL:
                        listener.onVideoPlayError(2, 0);
                        break;
                }
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onAdClicked();

        void onSkippedVideo();

        void onVideoPlayEnd();

        void onVideoPlayStart();
    }
}
