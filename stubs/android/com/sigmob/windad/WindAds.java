// Stand-in for the Sigmob ad SDK (com.sigmob.windad): SDK start-up; startWithOptions only accepts its arguments.
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds sharedAds = new WindAds();

    public static WindAds sharedAds() {
        return sharedAds;
    }

    public void startWithOptions(Context context, WindAdOptions options) {
    }
}
