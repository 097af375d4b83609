// Stand-in for the Mintegral ad SDK (com.mintegral.msdk): a banner view. A load answers later on the
// main looper: an empty unit id fails, any other fills the view with the placeholder "mintegral ad";
// a filled view reports onLogImpression once it is attached to a window. The close-button and refresh
// settings are only accepted.
package com.mintegral.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class MTGBannerView extends TextView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String unitId;
    private BannerAdListener listener;
    private boolean loaded;
    private boolean impressed;

    public MTGBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.unitId = unitId;
        setMinWidth(size.width);
        setMinHeight(size.height);
    }

    public void setAllowShowCloseBtn(boolean allowShowCloseBtn) {
    }

    public void setRefreshTime(int refreshTime) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = false;
        impressed = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (unitId == null || unitId.isEmpty()) {
                    listener.onLoadFailed("code 1: no ad for an empty unit id");
                    return;
                }
                loaded = true;
                setText("mintegral ad");
                setGravity(Gravity.CENTER);
                setBackgroundColor(Color.LTGRAY);
                listener.onLoadSuccessed();
                reportImpression();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    private void reportImpression() {
        if (!loaded || impressed || !isAttachedToWindow()) {
            return;
        }
        impressed = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogImpression();
                }
            }
        });
    }

    public void release() {
        listener = null;
        loaded = false;
    }
}
