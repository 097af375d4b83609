package com.cyvatix.sdk.inner.okhttp;

import com.cyvatix.sdk.log.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 请求回调: runs on OkHttp's thread. A 2xx reply body goes to onResult and then onSuccess; a failed
 * connection or any other status goes to onFailure.
 */
public class OkHttpCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.error("request failed: " + e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body;
        try {
            body = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        if (!response.isSuccessful()) {
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }
        String url = call.request().url().toString();
        onResult(url, body);
        onSuccess(url, body);
    }

    public void onResult(String url, String body) {
    }

    public void onSuccess(String url, String body) {
    }
}
