package com.cyvatix.sdk.inner.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 工具类
 */
public class AppUtils {

    /**
     * ANDROID_ID, or, where there is none, a UUID made once and kept in the SDK's preferences.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = PrefsUtil.getPrefs(context);
        id = prefs.getString("deviceId", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static void saveString(Context context, String key, String value) {
        PrefsUtil.getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resource id by name and type in the app's package, 0 when there is none.
     */
    public static int getResourceId(String name, String type) {
        Context context = ContextUtils.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResId(String name, String type) {
        return getResourceId(name, type);
    }

    /**
     * Pixels to dp, as csj's express slot takes its accepted size in dp.
     */
    public static float convertSize(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The user id the ad networks ask for: this device's id.
     */
    public static String getUserId(Context context) {
        return getDeviceId(context);
    }
}
