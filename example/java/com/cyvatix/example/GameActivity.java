/*
 * Example host for the SDK: onCreate starts init, and only the init onSuccess callback moves on to
 * showEverything. That method requests splash, banner, feed and interaction ads, a delayed pair of
 * video ads and one payment. Each callback class logs its events under TAG, prefixed with a name
 * so the output shows which request they belong to. Lifecycle and permission-result calls are
 * forwarded to the same GameSdk instance.
 */
package com.cyvatix.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cyvatix.sdk.facade.SdkFacade;
import com.cyvatix.sdk.inner.base.PayParam;
import com.cyvatix.sdk.inner.callback.AdCallBack;
import com.cyvatix.sdk.inner.callback.HgAdCallBack;
import com.cyvatix.sdk.inner.callback.HgImAdCallback;
import com.cyvatix.sdk.inner.callback.HgPayCallBack;
import com.cyvatix.sdk.inner.callback.HgVideoCallback;

/**
 * Example game: inits the SDK, then asks for each kind of ad and a payment, and logs every callback
 * under the tag "ExampleGame".
 */
public class GameActivity extends Activity {

    /**
     * Package-private so ExampleRun can read back this tag's log entries.
     */
    static final String TAG = "ExampleGame";

    /** The game's side of the SDK. */
    public static class GameSdk extends SdkFacade {
    }

    /**
     * One facade per activity; every request and lifecycle forward below goes through it.
     */
    private final GameSdk sdk = new GameSdk();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id and key strings are passed as given; if init never succeeds, nothing else is
        // requested.
        sdk.adInital(this, "10001", "farm-key-10001", new HgAdCallBack() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "init onSuccess");
                showEverything();
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.i(TAG, "init onFailed " + code + " " + msg);
            }
        });
    }

    /**
     * The four ad requests and the payment are issued back to back without waiting for one
     * another, so their callbacks may interleave in any order.
     */
    private void showEverything() {
        sdk.showSplash(this, "splash-1", new Ad("splash"));
        sdk.showBanner(this, 0, 0, 30, "banner-1", new ViewAd("banner"));
        sdk.showFeedAd(this, 300, 200, "feed-1", new ViewAd("feed"));
        sdk.showInteractionAd(this, 300, 300, "interaction-1", new Ad("interaction"));
        // the videos preloaded at init are ready a little later
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // GameActivity.this is needed because inside the Runnable a plain this would be
                // the Runnable.
                sdk.showFullAd(GameActivity.this, "full-1", new Video("full"));
                sdk.showReward(GameActivity.this, "reward-1", new Video("reward"));
            }
        }, 5000);
        // Only four fields are set; every other PayParam field stays null.
        PayParam param = new PayParam();
        // The price goes in as text, here "6".
        param.setPrice("6");
        param.setCpOrder("cp-1");
        param.setGoodsID("gem-60");
        param.setGoodsName("60 gems");
        sdk.HgPay(this, param, new HgPayCallBack() {
            @Override
            public void onSuccess(String orderId) {
                Log.i(TAG, "pay onSuccess " + orderId);
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.i(TAG, "pay onFailed " + code + " " + msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding is what lets PermissionRequester's EasyPermission requests receive their
        // answer.
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Static: it needs only its name and the shared TAG, not the activity.
     */
    private static class Ad implements AdCallBack {
        final String name;

        Ad(String name) {
            this.name = name;
        }

        public void onLoadSuccess() { Log.i(TAG, name + " onLoadSuccess"); }
        public void onSuccess() { Log.i(TAG, name + " onSuccess"); }
        public void onClick() { Log.i(TAG, name + " onClick"); }
        public void onClose() { Log.i(TAG, name + " onClose"); }
        public void onFailed(int code, String msg) { Log.i(TAG, name + " onFailed " + code + " " + msg); }
    }

    /**
     * Not static, because onLoadSuccess calls the enclosing activity's addContentView.
     */
    private class ViewAd implements HgImAdCallback {
        final String name;

        ViewAd(String name) {
            this.name = name;
        }

        public void onLoadSuccess(View view) {
            Log.i(TAG, name + " onLoadSuccess");
            // The view is added over the existing content at its own wrap_content size, so its
            // placement depends on the view itself.
            addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void onShow() { Log.i(TAG, name + " onShow"); }
        public void onClick() { Log.i(TAG, name + " onClick"); }
        public void onClose() { Log.i(TAG, name + " onClose"); }
        public void onFailed(int code, String msg) { Log.i(TAG, name + " onFailed " + code + " " + msg); }
    }

    /**
     * Same logging pattern as Ad, for the six video events.
     */
    private static class Video implements HgVideoCallback {
        final String name;

        Video(String name) {
            this.name = name;
        }

        public void onVideoStartPlay() { Log.i(TAG, name + " onVideoStartPlay"); }
        public void onVideoComplete() { Log.i(TAG, name + " onVideoComplete"); }
        public void onVideoSkip() { Log.i(TAG, name + " onVideoSkip"); }
        public void onClick() { Log.i(TAG, name + " onClick"); }
        public void onClose() { Log.i(TAG, name + " onClose"); }
        public void onFailed(int code, String msg) { Log.i(TAG, name + " onFailed " + code + " " + msg); }
    }
}
