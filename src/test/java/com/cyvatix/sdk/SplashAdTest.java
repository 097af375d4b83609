/*
 * Tests the splash flow of game.showSplash. Each test calls init, shows a site, and waits until
 * the waterfall report for that site and any needed server requests have arrived. It then checks
 * three things: the views in the activity's window, the callback names recorded in Calls, and one
 * waterfall string per pass. A pass such as "splash-1-a:0 splash-1-b:1" lists each source in order
 * with 0 when it gave no ad and 1 when it filled. idleFor then lets the splash's time run out, so
 * its end can be checked too.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class SplashAdTest extends SdkTestBase {

    /**
     * True when findViewsWithText finds at least one view under the decor view whose text matches
     * ad, so it covers views added anywhere in the window, not only under the content view.
     */
    private boolean showing(String ad) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, ad, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void splashShowsInItsLayoutIsReportedAndEndsWhenItsTimeIsOver() {
        init(APP, KEY);
        Calls calls = new Calls();
        game.showSplash(activity, "splash-1", calls); // csj has no fill, gdt fills
        // Both the waterfall report and the show notification reach the server asynchronously, and
        // the asserts below read both, so the test waits for both.
        waitFor(() -> !waterfalls("splash-1").isEmpty() && !server.received("sdk/ad/adShowNotify/").isEmpty());
        // The container id is resolved by name at run time. Once the layout is removed,
        // findViewById on that id gives null, which the check after the idle relies on.
        int layout = activity.getResources().getIdentifier("splash_container", "id", activity.getPackageName());
        ViewGroup container = activity.findViewById(layout);
        assertEquals("gdt ad", ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals(Collections.singletonList("onLoadSuccess"), calls.list);
        assertEquals(Collections.singletonList("splash-1-a:0 splash-1-b:1"), waterfalls("splash-1"));
        // The show notification for a splash carries typeId "1".
        assertEquals("1", server.received("sdk/ad/adShowNotify/").get(0).get("typeId").getAsString());
        // Three seconds of idle time end the splash: onSuccess is appended after onLoadSuccess and
        // the container leaves the activity.
        idleFor(3000);
        assertEquals(Arrays.asList("onLoadSuccess", "onSuccess"), calls.list);
        assertNull(activity.findViewById(layout));
        game.showSplash(activity, "splash-1", new Calls()); // the next pass starts from csj again
        // A second showSplash adds a second pass rather than resuming. Its string matches the
        // first, so source a (csj) is tried again before b.
        waitFor(() -> waterfalls("splash-1").size() == 2);
        assertEquals("splash-1-a:0 splash-1-b:1", waterfalls("splash-1").get(1));
    }

    /**
     * Counts the direct children of the content view that hold a splash_holder view. Each splash
     * layout still attached adds one, so 0 means none is left.
     */
    private int splashLayouts() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int holder = activity.getResources().getIdentifier("splash_holder", "id", activity.getPackageName());
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            n += content.getChildAt(i).findViewById(holder) != null ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aGdtNoFillBeforeAnotherGdtRemovesOnlyItsOwnLayout() {
        init(APP, KEY);
        Calls calls = new Calls();
        game.showSplash(activity, "splash-4", calls);
        waitFor(() -> showing("gdt ad") && !waterfalls("splash-4").isEmpty());
        // After one second the second gdt's ad still shows and exactly one layout remains.
        // Removing the first, failed layout took only that layout.
        idleFor(1000); // the failed layout stays up for at least a second
        assertTrue(showing("gdt ad"));
        assertEquals(1, splashLayouts());
        // Three more seconds end the splash, after which no layout is left.
        idleFor(3000);
        assertEquals(Arrays.asList("onLoadSuccess", "onSuccess"), calls.list);
        assertEquals(0, splashLayouts());
    }

    @Test
    public void eachNetworkFallsBackAndEveryPassStartsFromTheFirstSource() {
        init(APP, KEY);
        // gdt has no fill and sigmob shows its own view; then sigmob has none and csj shows in its container
        for (String[] site : new String[][]{{"splash-2", "sigmob ad"}, {"splash-3", "csj ad"}}) {
            Calls calls = new Calls();
            game.showSplash(activity, site[0], calls);
            waitFor(() -> showing(site[1]) && !waterfalls(site[0]).isEmpty());
            assertEquals(Collections.singletonList(site[0] + "-a:0 " + site[0] + "-b:1"), waterfalls(site[0]));
            idleFor(3000);
            assertEquals(Arrays.asList("onLoadSuccess", "onSuccess"), calls.list);
            // When the splash ends its view leaves the window.
            assertFalse(showing(site[1]));
        }
        Calls none = new Calls();
        game.showSplash(activity, "splash-none", none);
        waitFor(() -> !none.list.isEmpty() && !waterfalls("splash-none").isEmpty());
        // With every source empty, the callback gets a single onFailed with code 2, and the one
        // pass records a, b and c each as 0.
        assertEquals(Collections.singletonList("onFailed:2:广告加载失败"), none.list);
        assertEquals(Collections.singletonList("splash-none-a:0 splash-none-b:0 splash-none-c:0"), waterfalls("splash-none"));
        // A site that failed completely does not change where the next site starts: splash-1 still
        // begins at source a.
        game.showSplash(activity, "splash-1", new Calls());
        waitFor(() -> !waterfalls("splash-1").isEmpty());
        assertEquals(Collections.singletonList("splash-1-a:0 splash-1-b:1"), waterfalls("splash-1"));
    }

    @Test
    public void everyJobAnswersAnUnknownSiteWithTheServersMessage() {
        init(APP, KEY);
        Calls calls = new Calls();
        game.showSplash(activity, "nope", calls);
        game.showBanner(activity, 30, 320, 50, "nope", calls);
        game.showFeedAd(activity, 320, 200, "nope", calls);
        game.showInteractionAd(activity, 0, 0, "nope", calls);
        // The four answers come asynchronously, so the test waits for all four. All four strings
        // are equal, so the order they arrive in does not matter.
        waitFor(() -> calls.list.size() == 4);
        String unknown = "onFailed:-2:unknown ad site: nope";
        assertEquals(Arrays.asList(unknown, unknown, unknown, unknown), calls.list);
    }
}
