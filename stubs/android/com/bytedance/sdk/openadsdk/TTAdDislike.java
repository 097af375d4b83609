/*
 * Stand-in for the csj (Pangle) ad SDK: the "not interested" choice on an express ad. The
 * stand-in's placeholder offers no such choice, so no call ever comes.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
