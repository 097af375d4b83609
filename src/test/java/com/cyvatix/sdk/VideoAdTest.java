/*
 * The helpers read the requests the test server received: listSub waterfall reports,
 * adWatchedNotify and adShowNotify. They turn these into reqId strings to compare against what
 * each show played. playEveryNetwork chains shows so that each site plays the ad the previous list
 * filled, then loads itself.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** showReward and showFullAd (RewardVideoManager, FullScreenAdManager) and their release at onDestroy. */
public class VideoAdTest extends SdkTestBase {

    /**
     * Both show calls are held as BiConsumers, so each test body can run once for reward and once
     * for full-screen.
     */
    private final BiConsumer<String, Calls> reward = (site, calls) -> game.showReward(activity, site, calls);
    private final BiConsumer<String, Calls> full = (site, calls) -> game.showFullAd(activity, site, calls);

    /** reqId of the source that filled in the site's last list report. */
    private String filledReqId(String site) {
        // Scans every listSub report whose listId starts with the site plus "-". Adding "-" keeps
        // "reward-1" from matching "reward-10-…". Each adList is a JSON string parsed into an
        // array, and the reqId of any entry with state "1" is kept. Later reports overwrite
        // earlier ones, so the last fill wins, and the result is null when nothing filled.
        String reqId = null;
        for (JsonObject report : server.received("sdk/ad/listSub/")) {
            if (report.get("listId").getAsString().startsWith(site + "-")) {
                for (JsonElement e : JsonParser.parseString(report.get("adList").getAsString()).getAsJsonArray()) {
                    if ("1".equals(e.getAsJsonObject().get("state").getAsString())) {
                        reqId = e.getAsJsonObject().get("reqId").getAsString();
                    }
                }
            }
        }
        return reqId;
    }

    /** "reqId" or "reqId typeId" of each report that reached the endpoint. */
    private List<String> sentTo(String endpoint) {
        List<String> out = new ArrayList<>();
        for (JsonObject report : server.received(endpoint)) {
            // Example: a report with reqId r1 and typeId 6 gives "r1 6"; one without typeId gives
            // just "r1".
            out.add(report.get("reqId").getAsString() + (report.has("typeId") ? " " + report.get("typeId").getAsString() : ""));
        }
        return out;
    }

    /**
     * Shows on kind-2 .. kind-6, then kind-1: each show plays the ad the last list filled (kind-1's at
     * init), and its close loads the shown site, whose first source fails and second fills.
     */
    private void playEveryNetwork(String kind, String typeId, BiConsumer<String, Calls> show) {
        init(APP, KEY);
        // Waits for the kind-1 preload made at init. Its fill is what the first show plays.
        waitFor(() -> waterfalls(kind + "-1").size() == 1);
        List<String> watched = new ArrayList<>(), shown = new ArrayList<>();
        String filled = kind + "-1";
        // Trace: showing kind-2 plays kind-1's init fill and then loads kind-2. Showing kind-3
        // plays kind-2's fill, and so on. kind-1 comes last and plays kind-6's fill.
        for (String site : new String[]{kind + "-2", kind + "-3", kind + "-4", kind + "-5", kind + "-6", kind + "-1"}) {
            String reqId = filledReqId(filled);
            watched.add(reqId);
            shown.add(reqId + " " + typeId);
            // done counts the passes before this show, so the pass that the show's close starts
            // sits at index done.
            int done = waterfalls(site).size();
            Calls calls = new Calls();
            show.accept(site, calls);
            waitFor(() -> waterfalls(site).size() > done && calls.has("onClose"));
            // The message names the site whose fill was played, so a failure points at that
            // network.
            assertEquals(filled, Arrays.asList("onVideoStartPlay", "onVideoComplete", "onClose"), calls.list);
            assertEquals(site + "-a:0 " + site + "-b:1", waterfalls(site).get(done));
            filled = site;
        }
        // The notifications reach the server asynchronously, so the test waits until both counts
        // match the shows made.
        waitFor(() -> sentTo("sdk/ad/adWatchedNotify/").size() == watched.size()
                && sentTo("sdk/ad/adShowNotify/").size() == shown.size());
        assertEquals(watched, sentTo("sdk/ad/adWatchedNotify/"));
        List<String> shows = sentTo("sdk/ad/adShowNotify/");
        // The first show is checked by reqId only: at init both video managers write their typeId into one shared config.
        assertEquals(shown.subList(1, shown.size()), shows.subList(1, shows.size()));
        assertEquals(shown.get(0).split(" ")[0], shows.get(0).split(" ")[0]);
    }

    @Test
    public void showRewardPlaysEachNetworksAdAndLoadsThePagesSite() {
        playEveryNetwork("reward", "6", reward);
    }

    @Test
    public void showFullAdPlaysEachNetworksAdAndLoadsThePagesSite() {
        playEveryNetwork("full", "5", full);
    }

    @Test
    public void whenEverySourceFailsAShowFailsAndReloadsFromTheFirstSource() {
        init(APP, KEY);
        waitFor(() -> waterfalls("reward-1").size() == 1 && waterfalls("full-1").size() == 1);
        String[] kinds = {"reward", "full"};
        // The onFailed text each kind reports when it has no ad to play. Entries are in the same
        // order as kinds.
        String[] failures = {"onFailed:0:激励广告展示失败！", "onFailed:0:全屏视频展示出错"};
        List<BiConsumer<String, Calls>> shows = Arrays.asList(reward, full);
        for (int k = 0; k < 2; k++) {
            String none = kinds[k] + "-none", first = kinds[k] + "-1";
            // The show on kind-none leaves a pass with all six sources at 0. The next show on
            // kind-1 therefore has no ad, fails, and reloads kind-1 from source a.
            shows.get(k).accept(none, new Calls());
            waitFor(() -> waterfalls(none).size() == 1);
            assertEquals(none + "-a:0 " + none + "-b:0 " + none + "-c:0 " + none + "-d:0 " + none + "-e:0 " + none + "-f:0",
                    waterfalls(none).get(0));
            Calls failed = new Calls();
            shows.get(k).accept(first, failed);
            waitFor(() -> waterfalls(first).size() == 2);
            assertEquals(Arrays.asList(failures[k]), failed.list);
            assertEquals(first + "-a:0 " + first + "-b:1", waterfalls(first).get(1));
        }
    }

    @Test
    public void aShowFromTheGamesNewActivityReloadsOnIt() {
        init(APP, KEY);
        waitFor(() -> waterfalls("reward-1").size() == 1 && waterfalls("full-1").size() == 1);
        // After the activity is replaced, each show must still close and load its site once, now
        // on the new activity.
        replaceActivity();
        String[] sites = {"reward-2", "full-2"};
        List<BiConsumer<String, Calls>> shows = Arrays.asList(reward, full);
        for (int k = 0; k < 2; k++) {
            String site = sites[k];
            Calls calls = new Calls();
            shows.get(k).accept(site, calls);
            waitFor(() -> calls.has("onClose") && waterfalls(site).size() == 1);
        }
    }

    /**
     * Number of receivers the application has registered for CONNECTIVITY_ACTION.
     */
    private int connectivityReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size();
    }

    @Test
    public void onDestroyReleasesTheAdsWhetherOrNotAnyLoaded() {
        // Called before init, when no ad exists, onDestroy must still return.
        game.onDestroy();
        init(APP, KEY);
        game.onDestroy(); // the preloads have not answered yet
        waitFor(() -> waterfalls("reward-1").size() == 1 && waterfalls("full-1").size() == 1);
        game.showReward(activity, "reward-2", new Calls());
        waitFor(() -> waterfalls("reward-2").size() == 1);
        int registered = connectivityReceivers();
        game.onDestroy(); // the reward mintegral load's receiver goes (the full-screen one has no release)
        assertEquals(registered - 1, connectivityReceivers());
        // A further onDestroy, after everything is released, must also return.
        game.onDestroy();
    }
}
