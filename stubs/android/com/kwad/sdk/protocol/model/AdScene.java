// Stand-in for the Kuaishou ad SDK (ks, com.kwad.sdk): the ad position a load asks for.
package com.kwad.sdk.protocol.model;

public class AdScene {
    public final long posId;

    public AdScene(long posId) {
        this.posId = posId;
    }
}
