/*
 * Checks that, before adInital has run, each of the seven game calls answers synchronously, with
 * no looper run in between, with the same onFailed code -10 message, relying on the base class
 * resetting Constants.isInit to false.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;

import com.cyvatix.sdk.inner.base.PayParam;

import java.util.Arrays;

import org.junit.Test;

public class BeforeInitTest extends SdkTestBase {

    @Test
    public void everyJobAnswersInitFirstBeforeAdInital() {
        Calls calls = new Calls();
        game.showSplash(activity, "splash-1", calls);
        game.showReward(activity, "reward-1", calls);
        game.showFullAd(activity, "full-1", calls);
        game.showBanner(activity, 0, 0, 30, "banner-1", calls);
        game.showFeedAd(activity, 0, 0, "feed-1", calls);
        game.showInteractionAd(activity, 0, 0, "interaction-1", calls);
        // Even an empty PayParam gets the init-first failure.
        game.HgPay(activity, new PayParam(), calls);
        String initFirst = "onFailed:-10:请先初始化SDK!";
        assertEquals(Arrays.asList(initFirst, initFirst, initFirst, initFirst, initFirst, initFirst, initFirst), calls.list);
    }
}
