// Stand-in for the AdMob client (com.google.android.gms.ads): a banner size in pixels.
package com.google.android.gms.ads;

public class AdSize {
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
