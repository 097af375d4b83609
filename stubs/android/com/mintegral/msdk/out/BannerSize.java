// Stand-in for the Mintegral ad SDK (com.mintegral.msdk): a banner's size in pixels (the type is only accepted).
package com.mintegral.msdk.out;

public class BannerSize {
    final int width;
    final int height;

    public BannerSize(int type, int width, int height) {
        this.width = width;
        this.height = height;
    }
}
