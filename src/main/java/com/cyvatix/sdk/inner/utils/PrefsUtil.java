/*
 * Reads and writes string values in one private SharedPreferences file, always through the
 * application context that ContextUtils holds, so ContextUtils.init must have run before either
 * method is called.
 */
package com.cyvatix.sdk.inner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储: the SDK's one preferences file.
 */
public class PrefsUtil {

    static final String FILE_NAME = "cyvatix_sdk";

    static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A key that was never written reads as the empty string, not null.
        return getPrefs(ContextUtils.getContext()).getString(key, "");
    }

    public static void putString(String key, String value) {
        getPrefs(ContextUtils.getContext()).edit().putString(key, value).apply();
    }
}
