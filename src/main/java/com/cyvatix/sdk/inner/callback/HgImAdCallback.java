/*
 * Unlike AdCallBack, onLoadSuccess hands over the ad's View, which GameActivity then adds to its
 * own content.
 */
package com.cyvatix.sdk.inner.callback;

import android.view.View;

/**
 * 横幅/信息流广告回调
 */
public interface HgImAdCallback {

    void onLoadSuccess(View view);

    void onShow();

    void onClick();

    void onClose();

    void onFailed(int code, String msg);
}
