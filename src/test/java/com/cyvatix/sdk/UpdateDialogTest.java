/*
 * Tests UpdateDialog on the test activity. One test checks the texts and buttons the dialog's
 * layout shows when the fifth argument is "1". The other clicks sdk_update, which starts a
 * download and a Timer thread that polls its progress. It then checks that removing that download
 * from DownloadManager lets the thread end. SizedDownloads is a Robolectric shadow that records
 * each download id and gives the request a size of 4 MiB.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvatix.sdk.facade.UpdateDialog;

import java.util.Set;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

public class UpdateDialogTest extends SdkTestBase {

    private View find(UpdateDialog dialog, String id) {
        return dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    @Test
    public void forcedUpdateShowsTextsFromItsLayoutWithoutSkip() {
        // The content holds a literal backslash followed by n. The dialog shows it as a line
        // break, as the next assert checks.
        UpdateDialog dialog = new UpdateDialog(activity, "Line one\\nLine two", "2.0.1", "http://127.0.0.1:1/game.apk", "1", new Calls());
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Line one\nLine two", ((TextView) find(dialog, "content")).getText().toString());
        assertEquals("新版本：2.0.1", ((TextView) find(dialog, "version")).getText().toString());
        // With "1" as the fifth argument, the skip button sdk_canel is GONE while sdk_update stays
        // VISIBLE.
        assertEquals(View.GONE, find(dialog, "sdk_canel").getVisibility());
        assertEquals(View.VISIBLE, find(dialog, "sdk_update").getVisibility());
    }

    /** Downloads whose size is known from the start, as the system's are once they run. */
    @Implements(DownloadManager.class)
    public static class SizedDownloads extends ShadowDownloadManager {
        /**
         * Id of the latest enqueued download. It is static so the test can remove that download
         * through the DownloadManager service.
         */
        static long last;

        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            last = super.enqueue(request);
            ((ShadowRequest) Shadow.extract(request)).setTotalSize(4 * 1024 * 1024);
            return last;
        }
    }

    @Test
    @Config(shadows = SizedDownloads.class)
    public void aDownloadRemovedByTheUserEndsItsProgressPoll() throws InterruptedException {
        // The thread set is taken before the click, so the poll can be told apart as a new thread
        // whose name starts with "Timer-", the default name of a java.util.Timer thread.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        UpdateDialog dialog = new UpdateDialog(activity, "", "2.0.1", "http://127.0.0.1:1/game.apk", "0", new Calls());
        dialog.show();
        find(dialog, "sdk_update").performClick();
        Thread poll = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Timer-")) {
                poll = t;
            }
        }
        assertNotNull(poll);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).remove(SizedDownloads.last);
        // Waits at most three seconds. If the poll has not ended by then, isAlive stays true and
        // the test fails.
        poll.join(3000);
        assertFalse(poll.isAlive());
    }
}
