// Stand-in for the Sigmob ad SDK (com.sigmob.windad): the app id and key given at start-up (only accepted).
package com.sigmob.windad;

public class WindAdOptions {
    public WindAdOptions(String appId, String appKey) {
    }
}
