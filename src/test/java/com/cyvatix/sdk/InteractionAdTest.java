/*
 * Checks interaction ads: each site loads through its waterfall and is shown at once, giving
 * onLoadSuccess, onSuccess and onClose, one show notification and one waterfall report. Showing
 * still works after the game's activity is replaced. A site where every source fails answers
 * onFailed code 3. When removeInteraction runs right after a load, nothing more is called.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class InteractionAdTest extends SdkTestBase {

    @Test
    public void interactionOfEachNetworkIsShownAtOnceAndCloses() {
        init(APP, KEY);
        // interaction-1: csj has no fill, gdt fills; interaction-2: gdt has no fill, csj fills
        Calls gdt = new Calls();
        game.showInteractionAd(activity, 0, 0, "interaction-1", gdt);
        // Waiting for a total of one and then two notifications ties each one to its site; the
        // second, from interaction-2, has typeId "4".
        waitFor(() -> gdt.has("onClose") && server.received("sdk/ad/adShowNotify/").size() == 1);
        assertEquals(Arrays.asList("onLoadSuccess", "onSuccess", "onClose"), gdt.list);
        Calls csj = new Calls();
        game.showInteractionAd(activity, 0, 0, "interaction-2", csj);
        waitFor(() -> csj.has("onClose") && server.received("sdk/ad/adShowNotify/").size() == 2);
        assertEquals(Arrays.asList("onLoadSuccess", "onSuccess", "onClose"), csj.list);
        assertEquals("4", server.received("sdk/ad/adShowNotify/").get(1).get("typeId").getAsString());
        waitFor(() -> !waterfalls("interaction-1").isEmpty() && !waterfalls("interaction-2").isEmpty());
        // As with banners, the first source reports state 0 and the second, which filled, state 1.
        assertEquals(Collections.singletonList("interaction-1-a:0 interaction-1-b:1"), waterfalls("interaction-1"));
        assertEquals(Collections.singletonList("interaction-2-a:0 interaction-2-b:1"), waterfalls("interaction-2"));
    }

    @Test
    public void interactionIsShownOnTheGamesNewActivity() {
        init(APP, KEY);
        Calls first = new Calls();
        game.showInteractionAd(activity, 0, 0, "interaction-2", first);
        waitFor(() -> first.has("onClose"));
        // The second show must work on the new activity after the first ad has closed.
        replaceActivity();
        Calls second = new Calls();
        game.showInteractionAd(activity, 0, 0, "interaction-2", second);
        waitFor(() -> second.has("onClose"));
        assertEquals(Arrays.asList("onLoadSuccess", "onSuccess", "onClose"), second.list);
    }

    @Test
    public void exhaustionFailsAndRemoveInteractionDestroysTheLoadedAd() throws InterruptedException {
        init(APP, KEY);
        Calls none = new Calls();
        game.showInteractionAd(activity, 0, 0, "interaction-none", none);
        waitFor(() -> !none.list.isEmpty() && !waterfalls("interaction-none").isEmpty());
        // An exhausted waterfall gives a single onFailed with code 3, and both sources report
        // state 0.
        assertEquals(Collections.singletonList("onFailed:3:广告加载失败"), none.list);
        assertEquals(Collections.singletonList("interaction-none-a:0 interaction-none-b:0"), waterfalls("interaction-none"));
        // Runs the main looper one task at a time instead of idling it, so the loop stops as soon
        // as onLoadSuccess is recorded; when the looper is idle it sleeps, letting the network
        // threads deliver. The loop has a 10-second deadline but, unlike waitFor, does not fail,
        // so the assertion below catches a timeout.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (String site : new String[]{"interaction-1", "interaction-2"}) {
            Calls calls = new Calls();
            game.showInteractionAd(activity, 0, 0, site, calls);
            // task by task, so the game removes the ad right after it has loaded, before it is shown
            long end = System.currentTimeMillis() + 10000;
            while (!calls.has("onLoadSuccess") && System.currentTimeMillis() < end) {
                if (main.isIdle()) {
                    Thread.sleep(10);
                } else {
                    main.runOneTask();
                }
            }
            // idleFor then runs whatever the SDK still had queued; the list must still hold only
            // onLoadSuccess, so no show, success or close followed the removal.
            game.removeInteraction(activity);
            idleFor(1000);
            assertEquals(Collections.singletonList("onLoadSuccess"), calls.list);
        }
    }
}
