// Stand-in for the Sigmob ad SDK (com.sigmob.windad): a splash, loaded and shown by its constructor.
// Later on the main looper: an empty placement id fails to present (code 1); any other shows the
// placeholder "sigmob ad" over the activity's content (the container is only accepted: callers pass
// null), reports onSplashAdSuccessPresentScreen and, SHOW_MILLIS later, removes it and reports
// onSplashClosed.
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;

public class WindSplashAD {
    static final long SHOW_MILLIS = 3000;

    public WindSplashAD(final Activity activity, ViewGroup container, final WindSplashAdRequest request,
                        final WindSplashADListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (request.placementId == null || request.placementId.isEmpty()) {
                    listener.onSplashAdFailToPresent(new WindAdError(1, "no ad for an empty placement id"), request.placementId);
                    return;
                }
                final TextView view = new TextView(activity);
                view.setText("sigmob ad");
                view.setGravity(Gravity.CENTER);
                view.setBackgroundColor(Color.LTGRAY);
                activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onSplashAdSuccessPresentScreen();
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        listener.onSplashClosed();
                    }
                }, SHOW_MILLIS);
            }
        });
    }
}
