/*
 * Stand-in for the csj (Pangle) ad SDK: a filled express ad (banner, feed or interstitial). render()
 * answers onRenderSuccess with a placeholder view naming the network, later on the main looper. The
 * ad reports onAdShow once: when its view is first attached to a window, or when
 * showInteractionExpressAd plays it (onAdShow, then onAdDismiss). A tap on the view reports
 * onAdClicked.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {
    private final TextView view;
    private final float width;
    private final float height;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExpressAdInteractionListener listener;
    private boolean shown;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        width = slot.expressWidth;
        height = slot.expressHeight;
        view = new TextView(context);
        view.setText("csj ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFB3D4FC);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(v, getInteractionType());
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (shown) return;
                shown = true;
                if (listener != null) listener.onAdShow(v, getInteractionType());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    /**
     * The stand-in holds a single ad, so there is nothing to rotate.
     */
    public void setSlideIntervalTime(int intervalMillis) {
    }

    /**
     * Never 4, the callers' download type: the stand-in has nothing to download.
     */
    public int getInteractionType() {
        return 0;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void render() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRenderSuccess(view, width, height);
            }
        });
    }

    /**
     * Plays onAdShow then onAdDismiss; an ad already shown does nothing.
     */
    public void showInteractionExpressAd(Activity activity) {
        if (shown) return;
        shown = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdShow(view, getInteractionType());
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        listener = null;
    }
}
