package com.cyvatix.sdk.inner.utils;

import android.content.Context;

/**
 * Keeps the application context the utils use.
 */
public class ContextUtils {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
