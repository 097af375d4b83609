package com.cyvatix.sdk.inner.utils;

import android.content.Context;

/**
 * 资源id: looks resources up by name in the context's package.
 */
public class ResHelper {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
