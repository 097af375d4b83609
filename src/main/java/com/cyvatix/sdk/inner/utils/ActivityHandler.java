package com.cyvatix.sdk.inner.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程Handler: holds its activity weakly and drops messages once the activity is gone or
 * finishing; otherwise passes each message to onHandleMessage with msg.what.
 */
public class ActivityHandler extends Handler {

    private final WeakReference<Activity> activityRef;

    public ActivityHandler(Activity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        onHandleMessage(msg, msg.what);
    }

    public void onHandleMessage(Message msg, int what) {
    }
}
