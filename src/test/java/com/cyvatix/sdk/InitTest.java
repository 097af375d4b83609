/*
 * Covers SDK init against the local SdkServer. With app 10001 and the right key, init calls
 * onSuccess, sets Constants.isInit, adds the float ball, preloads sites and starts the heartbeat.
 * A wrong key, a stopped server or denied permissions lead to failure or success as each test
 * shows. App 10002's begin reply holds back onSuccess behind an update dialog: its skip button
 * finishes init, and its update button either queues a download or opens a page. The float ball
 * can also be added to another activity, only once.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.cyvatix.sdk.ads.TtAdHelper;
import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.inner.utils.Constants;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class InitTest extends SdkTestBase {

    /**
     * Looks the ball up by resource name in the activity's own package; null means no ball was
     * added.
     */
    private View floatBall(Activity act) {
        return act.findViewById(act.getResources().getIdentifier("sdk_float_ball", "id", act.getPackageName()));
    }

    @Test
    public void initStartsNetworksFloatBallPreloadsAndHeartbeat() {
        Calls calls = init(APP, KEY);
        assertEquals(Collections.singletonList("onSuccess"), calls.list);
        assertTrue(Constants.isInit);
        // The first begin request carries the appId given to init.
        assertEquals("10001", server.received("sdk/ad/begin/").get(0).get("appId").getAsString());
        // The config keeps the gdtAppId that the begin reply gave for this app.
        assertEquals("gdt-app-10001", SdkManager.getInstance().getConfig().gdtAppId);
        assertNotNull(TtAdHelper.getAdManager());
        assertNotNull(floatBall(activity));
        // reward-1 and full-1 from the begin reply are preloaded: each reports its waterfall
        waitFor(() -> !waterfalls("reward-1").isEmpty() && !waterfalls("full-1").isEmpty());

        // The heartbeat runs on main-looper time: each idleFor of two minutes adds one heartbeat
        // request, taking the count from 0 to 1 to 2.
        assertEquals(0, server.received("sdk/user/heartbeat/").size());
        idleFor(2 * 60 * 1000);
        waitFor(() -> server.received("sdk/user/heartbeat/").size() == 1);
        idleFor(2 * 60 * 1000);
        waitFor(() -> server.received("sdk/user/heartbeat/").size() == 2);
    }

    @Test
    public void initFailsOnWrongKeyAndWithoutServer() {
        Calls wrongKey = init(APP, "not-the-key");
        assertEquals(Collections.singletonList("onFailed:-1:unknown appId or wrong appKey"), wrongKey.list);
        // A failed init leaves Constants.isInit false.
        assertTrue(!Constants.isInit);

        // With the server stopped, init fails with the same code -1 as a wrong key, but with a
        // different message.
        server.stop();
        Calls down = init(APP, KEY);
        assertEquals(Collections.singletonList("onFailed:-1:连接服务器失败，请检查网络连接！"), down.list);
    }

    @Test
    public void deniedPermissionsStillInit() {
        // Takes back the two permissions granted in @Before; the SDK still asks for both, in this
        // order.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Calls calls = new Calls();
        game.adInital(activity, APP, KEY, calls);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        // The results go back through the game facade with request code 1001 and both denied, and
        // init must still reach onSuccess.
        game.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitFor(() -> calls.has("onSuccess"));
    }

    @Test
    public void updateOfferShowsDialogAndSkipGoesOn() {
        Calls calls = new Calls();
        game.adInital(activity, "10002", "tower-key-10002", calls);
        // For app 10002, init shows the update dialog instead of answering, so the test waits on
        // the dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String pkg = activity.getPackageName();
        TextView content = dialog.findViewById(activity.getResources().getIdentifier("content", "id", pkg));
        TextView version = dialog.findViewById(activity.getResources().getIdentifier("version", "id", pkg));
        assertEquals("Two new towers and faster waves.", content.getText().toString());
        assertEquals("新版本：1.1.0", version.getText().toString());
        assertTrue(calls.list.isEmpty());
        // no float ball for this app (buoyState "0")
        assertNull(floatBall(activity));

        // The skip button is looked up by its resource name as it stands; clicking it gives
        // onSuccess and closes the dialog.
        View skip = dialog.findViewById(activity.getResources().getIdentifier("sdk_canel", "id", pkg));
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertEquals(Collections.singletonList("onSuccess"), calls.list);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void updateButtonDownloadsApkOrOpensPage() {
        Calls calls = new Calls();
        game.adInital(activity, "10002", "tower-key-10002", calls);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int updateId = activity.getResources().getIdentifier("sdk_update", "id", activity.getPackageName());
        // In the dialog for app 10002, the update button queues exactly one DownloadManager
        // request.
        dialog.findViewById(updateId).performClick();
        android.app.DownloadManager dm = (android.app.DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());

        // A dialog built with a page address as its third argument opens that address in an
        // ACTION_VIEW intent when the same button is clicked.
        new com.cyvatix.sdk.facade.UpdateDialog(activity, "", "", "http://127.0.0.1:1/page", "0", calls).show();
        ShadowDialog.getLatestDialog().findViewById(updateId).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:1/page", opened.getDataString());
    }

    @Test
    public void addFloatBallShowsLastInitsBallAndClickReachesServer() {
        init(APP, KEY);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(floatBall(other));
        // A second call on the same activity adds no second ball, which countBalls checks.
        game.addFloatBall(other);
        game.addFloatBall(other);
        View ball = floatBall(other);
        assertNotNull(ball);
        assertEquals(1, countBalls(other));
        ball.performClick();
        // Clicking the ball sends one request to buoy/event/click/.
        waitFor(() -> server.received("buoy/event/click/").size() == 1);
    }

    /**
     * Counts every direct child of the content view that has the ball's id; findViewById would
     * return only the first, so duplicates would go unseen.
     */
    private int countBalls(Activity act) {
        android.view.ViewGroup content = act.findViewById(android.R.id.content);
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getId() == act.getResources().getIdentifier("sdk_float_ball", "id", act.getPackageName())) {
                n++;
            }
        }
        return n;
    }
}
