/*
 * Hands an InteractionLoadListener an empty csj ad list directly. It checks that the listener
 * reports onLoadSuccess to the game's callback and throws nothing.
 */
package com.cyvatix.sdk.ads;

import static org.junit.Assert.assertEquals;

import com.cyvatix.sdk.SdkTestBase;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class InteractionLoadListenerTest extends SdkTestBase {

    @Test
    public void anEmptyCsjListShowsNothingAndDoesNotCrash() {
        init(APP, KEY);
        Calls calls = new Calls();
        InterstitialAdManager manager = InterstitialAdManager.getInstance(activity);
        new InteractionLoadListener(manager, "interaction-2-b", "req-1", calls).onNativeExpressAdLoad(new ArrayList<>());
        assertEquals(Collections.singletonList("onLoadSuccess"), calls.list);
    }
}
