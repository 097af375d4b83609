/*
 * Video ad events: it adds start, complete and skip to the click, close and failure events that
 * the other ad callbacks share.
 */
package com.cyvatix.sdk.inner.callback;

/**
 * 视频广告回调 (full screen, reward)
 */
public interface HgVideoCallback {

    void onVideoStartPlay();

    void onVideoComplete();

    void onVideoSkip();

    void onClick();

    void onClose();

    void onFailed(int code, String msg);
}
