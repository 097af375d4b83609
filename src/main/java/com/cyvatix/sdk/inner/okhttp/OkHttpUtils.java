package com.cyvatix.sdk.inner.okhttp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.inner.base.AdBaseConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求: posts JSON to the SDK's server asynchronously. The server address is the host app's
 * manifest setting
 * &lt;meta-data android:name="com.cyvatix.sdk.SERVER_URL" android:value="http://host:port/"/&gt;
 * and the request goes to that address + path.
 */
public class OkHttpUtils {

    private static final String SERVER_URL = "com.cyvatix.sdk.SERVER_URL";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Adds the common fields to json and posts it; the reply body (Base64 text) reaches the
     * callback as it is. Without a usable server setting the callback gets onFailure at once.
     */
    public static void post(Context context, String path, JSONObject json, OkHttpCallback callback) throws JSONException {
        AdBaseConfig config = SdkManager.getInstance().getConfig();
        json.put("appId", config.appId);
        json.put("appKey", config.appKey);
        json.put("deviceId", config.deviceId);
        json.put("netType", config.netType);
        json.put("packageName", context.getPackageName());
        String server = getServerUrl(context);
        HttpUrl url = server == null ? null : HttpUrl.parse(server + path);
        if (url == null) {
            callback.onFailure(null, new IOException("no usable meta-data " + SERVER_URL + ": " + server));
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, json.toString()))
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static void request(Context context, String path, JSONObject json, OkHttpCallback callback) throws JSONException {
        post(context, path, json, callback);
    }

    private static String getServerUrl(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(SERVER_URL);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
