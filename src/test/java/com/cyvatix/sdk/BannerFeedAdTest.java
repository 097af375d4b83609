/*
 * Checks that banner and feed ads load through their waterfall, hand the game a view, and report a
 * show only once the game attaches that view. Each test inits against app 10001. The walk helper
 * then drives one site: it starts the ad, waits on the main looper for the view and a new
 * waterfall report, checks both, attaches the view and waits for the show notification. The other
 * tests cover a replaced activity, an empty server reply, and sites where every source fails.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class BannerFeedAdTest extends SdkTestBase {

    /** Shows a site whose first source has no fill: the second's view comes and shows once the game adds it. */
    private View walk(String site, String ad) {
        Calls calls = new Calls();
        boolean banner = site.startsWith("banner");
        // Counts the show notifications already received, so the later wait passes only on a new
        // one; walk runs several times within one test.
        int shows = server.received("sdk/ad/adShowNotify/").size();
        if (banner) {
            game.showBanner(activity, 30, 320, 50, site, calls);
        } else {
            game.showFeedAd(activity, 320, 200, site, calls);
        }
        // Counts the earlier reports of this site for the same reason; the check below reads only
        // the report this pass added, at index passes.
        int passes = waterfalls(site).size();
        waitFor(() -> calls.has("onLoadSuccess(view)") && waterfalls(site).size() > passes);
        assertEquals(ad, ((TextView) calls.view).getText().toString());
        // Each report lists "sourceId:state" pairs in waterfall order: the first source with state
        // 0 and the second, which filled, with state 1, e.g. "banner-1-a:0 banner-1-b:1".
        assertEquals(Collections.singletonList(site + "-a:0 " + site + "-b:1"), waterfalls(site).subList(passes, passes + 1));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(calls.view);
        waitFor(() -> calls.has("onShow") && server.received("sdk/ad/adShowNotify/").size() > shows);
        assertEquals(Arrays.asList("onLoadSuccess(view)", "onShow"), calls.list);
        List<JsonObject> notified = server.received("sdk/ad/adShowNotify/");
        // The typeId of the latest notification tells the ad kind apart: "2" for a banner, "3" for
        // a feed.
        assertEquals(banner ? "2" : "3", notified.get(notified.size() - 1).get("typeId").getAsString());
        return calls.view;
    }

    @Test
    public void bannerOfEachNetworkShowsOnceAttached() {
        init(APP, KEY);
        walk("banner-1", "gdt ad");
        walk("banner-2", "mintegral ad");
        // The view for banner-3 takes the height of 50 passed to showBanner as its minimum height.
        assertEquals(50, ((TextView) walk("banner-3", "admob ad")).getMinHeight());
        walk("banner-4", "csj ad");
        walk("banner-3", "admob ad"); // a second admob pass loads and shows too
        game.onResume(activity);
    }

    @Test
    public void bannerAndFeedAreBuiltOnTheGamesNewActivity() {
        init(APP, KEY);
        walk("banner-1", "gdt ad");
        walk("feed-1", "gdt ad");
        // The next walks must build their views on the new activity, which assertSame checks
        // through each view's context.
        replaceActivity();
        assertSame(activity, walk("banner-1", "gdt ad").getContext());
        assertSame(activity, walk("feed-1", "gdt ad").getContext());
    }

    @Test
    public void anEmptyReplyFailsTheLoad() throws Exception {
        init(APP, KEY);
        // From here every request gets an empty body, and both loads end in a single onFailed with
        // code -2.
        answerEveryRequestWith("");
        Calls banner = new Calls();
        Calls feed = new Calls();
        game.showBanner(activity, 30, 320, 50, "banner-1", banner);
        game.showFeedAd(activity, 320, 200, "feed-1", feed);
        waitFor(() -> !banner.list.isEmpty() && !feed.list.isEmpty());
        assertEquals(Collections.singletonList("onFailed:-2:获取广告出错！"), banner.list);
        assertEquals(Collections.singletonList("onFailed:-2:获取广告出错！"), feed.list);
    }

    @Test
    public void feedOfEachNetworkShowsOnceAttached() {
        init(APP, KEY);
        walk("feed-1", "gdt ad");
        walk("feed-2", "csj ad");
    }

    @Test
    public void whenEverySourceFailsTheLastNetworksErrorComesAndTheNextPassStartsOver() {
        init(APP, KEY);
        Calls banner = new Calls();
        Calls feed = new Calls();
        game.showBanner(activity, 30, 320, 50, "banner-none", banner);
        game.showFeedAd(activity, 320, 200, "feed-none", feed);
        waitFor(() -> !banner.list.isEmpty() && !feed.list.isEmpty() && !waterfalls("banner-none").isEmpty() && !waterfalls("feed-none").isEmpty());
        assertEquals(Collections.singletonList("onFailed:4:ADMOB广告获取失败"), banner.list);
        assertEquals(Collections.singletonList("onFailed:2:gdt: no ad for an empty placement id"), feed.list);
        assertEquals(Collections.singletonList("banner-none-a:0 banner-none-b:0 banner-none-c:0 banner-none-d:0"), waterfalls("banner-none"));
        assertEquals(Collections.singletonList("feed-none-a:0 feed-none-b:0"), waterfalls("feed-none"));
        // These walks show that a failed pass does not stop later sites from loading and showing.
        walk("banner-1", "gdt ad");
        walk("feed-2", "csj ad");
    }
}
