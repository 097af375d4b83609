/*
 * Checks that queryPoint delivers the server's points to a main-looper handler as one message,
 * with what set to 1 and the point and xp_game_num strings. A reply with a state but no data must
 * be dropped without an uncaught exception on the thread that reads it. It also checks that
 * IntegralDialog and LevelDetailsDialog open with a 0.5 dim behind them and close from their close
 * view.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.cyvatix.sdk.dialog.BaseDialog;
import com.cyvatix.sdk.dialog.IntegralDialog;
import com.cyvatix.sdk.dialog.LevelDetailsDialog;
import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.inner.bean.FileBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PointsTest extends SdkTestBase {

    @Test
    public void queryPointSendsPointsToTheHandler() {
        init(APP, KEY);
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Keeps a copy, since the looper recycles the original message once handleMessage
                // returns.
                got.add(Message.obtain(msg));
            }
        };
        SdkManager.getInstance().getHelper().queryPoint(activity, new FileBean("gs-1", APP), handler);
        waitFor(() -> !got.isEmpty());
        assertEquals(1, got.get(0).what);
        assertEquals("120", got.get(0).getData().getString("point"));
        assertEquals("3", got.get(0).getData().getString("xp_game_num"));
    }

    @Test
    public void aReplyWithoutDataIsDroppedWithoutCrashing() throws Exception {
        init(APP, KEY);
        String reply = "{\"state\":{\"code\":0,\"msg\":\"busy\"}}";
        // Every request now gets the Base64 form of a JSON reply that has a state but no data
        // field; the returned counter counts requests served.
        AtomicInteger requests = answerEveryRequestWith(Base64.getEncoder().encodeToString(reply.getBytes(StandardCharsets.UTF_8)));
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Records any uncaught exception in place of the default handler; the finally block
        // restores the old handler so other tests are unaffected.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            SdkManager.getInstance().getHelper().queryPoint(activity, new FileBean("gs-1", APP), new Handler(Looper.getMainLooper()));
            // The counter goes up only after the reply is fully written, so the sleep that follows
            // is the time left for the client to parse it.
            waitFor(() -> requests.get() == 1);
            Thread.sleep(500); // the reply is read on OkHttp's thread
            assertNull(crash.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void pointsAndLevelDialogsOpenDimmedAndClose() {
        BaseDialog[] dialogs = {new IntegralDialog(activity), new LevelDetailsDialog(activity)};
        for (BaseDialog baseDialog : dialogs) {
            baseDialog.show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Both dialogs set FLAG_DIM_BEHIND with a dimAmount of 0.5.
            assertTrue((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
            assertEquals(0.5f, params.dimAmount, 0.001f);
            baseDialog.getCloseView().performClick();
            assertTrue(!dialog.isShowing());
        }
    }
}
