/*
 * Base for every test here. Before each test it clears the SDK's static state, starts SdkServer on
 * a free port with the app data from stubs/server/apps.json, writes the server address into the
 * app's manifest meta-data, grants both permissions and builds a fresh activity; after each test
 * it stops the servers. Helpers drive the main looper (waitFor, idleFor), init as a game does,
 * swap the activity, switch to a fixed-reply server and read back waterfall reports. Calls records
 * every callback as a string, so tests can compare whole sequences in order.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.cyvatix.sdk.facade.SdkFacade;
import com.cyvatix.sdk.inner.callback.AdCallBack;
import com.cyvatix.sdk.inner.callback.HgAdCallBack;
import com.cyvatix.sdk.inner.callback.HgImAdCallback;
import com.cyvatix.sdk.inner.callback.HgPayCallBack;
import com.cyvatix.sdk.inner.callback.HgVideoCallback;
import com.cyvatix.sdk.inner.utils.Constants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sdkserver.SdkServer;

/** Starts the server stand-in on a free port of 127.0.0.1, points the SDK at it and gives a fresh game activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * The app id and key that init accepts; a different key fails init, as InitTest shows.
     */
    public static final String APP = "10001", KEY = "farm-key-10001";

    protected SdkServer server;
    protected Activity activity;
    private ActivityController<Activity> controller;
    private HttpServer fixedReplies;
    /**
     * An empty anonymous subclass, so tests call the SDK's game entry points just as a game would.
     */
    protected final SdkFacade game = new SdkFacade() { };

    @Before
    public void startServerAndActivity() throws Exception {
        // Clears state left by the previous test before anything else touches the SDK.
        resetSingletons();
        // Port 0 lets the system choose a free port; server.port() returns the chosen one.
        server = SdkServer.start(0, "stubs/server/apps.json");
        pointAt(server.port());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
        if (fixedReplies != null) {
            fixedReplies.stop(0);
        }
    }

    private static void pointAt(int port) {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the package info Robolectric serves, creating the meta-data Bundle when it is
        // missing, so the SDK reads this address; the trailing "/" lets request paths such as
        // "sdk/ad/begin/" be appended directly.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString("com.cyvatix.sdk.SERVER_URL", "http://127.0.0.1:" + port + "/");
    }

    /** From now on the SDK talks to a server on 127.0.0.1 that answers every request with this body; counts the requests. */
    protected AtomicInteger answerEveryRequestWith(String body) throws IOException {
        AtomicInteger requests = new AtomicInteger();
        fixedReplies = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        fixedReplies.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // HttpServer treats a length of -1 as no body and 0 as chunked, so an empty body must
            // be sent with -1.
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
            // Counted only after the exchange is closed, so a count of n means n replies were
            // fully sent.
            requests.incrementAndGet();
        });
        fixedReplies.start();
        // Only requests made after this reach the fixed-reply server; SdkServer keeps running
        // until @After stops it.
        pointAt(fixedReplies.getAddress().getPort());
        return requests;
    }

    /** The game's activity finishes and a new one takes its place. */
    protected void replaceActivity() {
        activity.finish();
        // Drives the old activity through pause, stop and destroy before the new one is built and
        // set up.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /** The SDK keeps its state in singletons; each test starts from none. */
    private static void resetSingletons() throws Exception {
        Constants.isInit = false;
        // In each listed class, every static field that is neither primitive nor final, and not
        // named "lock", is set to null; primitive statics such as Constants.isInit are not reached
        // by this loop and are reset by hand above.
        String[] names = {"facade.SdkManager", "ads.BannerAdLoader", "ads.FullScreenAdManager", "ads.InterstitialAdManager",
                "ads.NativeAdManager", "ads.RewardVideoManager", "ads.SplashAdManager", "ads.TtAdHelper"};
        for (String name : names) {
            Class<?> c = Class.forName("com.cyvatix.sdk." + name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive() && !Modifier.isFinal(f.getModifiers())
                        && !f.getName().equals("lock")) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper, letting the network threads work, until the condition holds. */
    protected static void waitFor(BooleanSupplier done) {
        // Allows 10 seconds: each round runs all tasks due on the main looper, checks the
        // condition, then sleeps 10 ms so other threads can progress; at the deadline the test
        // fails.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static void idleFor(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due,
        // such as the two-minute heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Inits the SDK as a game does and waits for its answer. */
    protected Calls init(String appId, String appKey) {
        Calls calls = new Calls();
        game.adInital(activity, appId, appKey, calls);
        waitFor(() -> !calls.list.isEmpty());
        return calls;
    }

    /** Each waterfall report (sdk/ad/listSub/) of a site that reached the server: "sourceId:state ...". */
    protected List<String> waterfalls(String site) {
        List<String> out = new ArrayList<>();
        for (JsonObject report : server.received("sdk/ad/listSub/")) {
            // The prefix ends in "-", so a site such as "banner-1" does not also pick up the
            // reports of a site named "banner-10".
            if (report.get("listId").getAsString().startsWith(site + "-")) {
                StringBuilder b = new StringBuilder();
                // adList arrives as a JSON array in a string and is parsed again; its entries are
                // joined with single spaces, e.g. "feed-none-a:0 feed-none-b:0".
                for (JsonElement e : JsonParser.parseString(report.get("adList").getAsString()).getAsJsonArray()) {
                    JsonObject r = e.getAsJsonObject();
                    b.append(b.length() == 0 ? "" : " ").append(r.get("sourceId").getAsString()).append(':').append(r.get("state").getAsString());
                }
                out.add(b.toString());
            }
        }
        return out;
    }

    /** Every callback the SDK gives a game, written down in order. */
    public static class Calls implements AdCallBack, HgAdCallBack, HgImAdCallback, HgPayCallBack, HgVideoCallback {
        /**
         * A CopyOnWriteArrayList, because callbacks may be added from other threads while a test
         * reads the list.
         */
        public final List<String> list = new CopyOnWriteArrayList<>();
        public View view;

        public boolean has(String call) {
            return list.contains(call);
        }

        @Override public void onLoadSuccess() { list.add("onLoadSuccess"); }
        /**
         * Keeps the view so the test can check it and attach it to the activity.
         */
        @Override public void onLoadSuccess(View v) { view = v; list.add("onLoadSuccess(view)"); }
        @Override public void onSuccess() { list.add("onSuccess"); }
        @Override public void onSuccess(String orderId) { list.add("onSuccess:" + orderId); }
        @Override public void onShow() { list.add("onShow"); }
        @Override public void onClick() { list.add("onClick"); }
        @Override public void onClose() { list.add("onClose"); }
        @Override public void onVideoStartPlay() { list.add("onVideoStartPlay"); }
        @Override public void onVideoComplete() { list.add("onVideoComplete"); }
        @Override public void onVideoSkip() { list.add("onVideoSkip"); }
        /**
         * Written as "onFailed:code:msg", e.g. "onFailed:-10:" followed by the SDK's message.
         */
        @Override public void onFailed(int code, String msg) { list.add("onFailed:" + code + ":" + msg); }
    }
}
