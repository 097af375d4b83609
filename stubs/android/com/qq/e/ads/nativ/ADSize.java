/*
 * Stand-in for the gdt (Tencent Youlianghui) ad SDK: the size asked for a feed (express) ad. The
 * stand-in's placeholder takes whatever size its parent lays out, so the values are only accepted.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
