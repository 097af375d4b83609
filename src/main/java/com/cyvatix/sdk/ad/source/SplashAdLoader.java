/*
 * Fetches the list of splash ad sources for one site and hands them to SplashAdManager.loadNextAd
 * together with the caller's AdCallBack. loadAd creates a SplashHandler and starts a
 * SplashFetchThread, which posts the site id to sdk/ad/sourceList/. The reply callback decodes the
 * Base64 JSON, then either stores a non-empty list in splashList and sends code 1, or stores a
 * text in errorMessage and sends code 2. The handler turns code 2 into onFailed(-2, errorMessage).
 */
package com.cyvatix.sdk.ad.source;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.cyvatix.sdk.ads.SplashAdManager;
import com.cyvatix.sdk.log.Logger;
import com.cyvatix.sdk.inner.bean.SplashADList;
import com.cyvatix.sdk.inner.callback.AdCallBack;
import com.cyvatix.sdk.inner.net.ApiResponse;
import com.cyvatix.sdk.inner.okhttp.OkHttpCallback;
import com.cyvatix.sdk.inner.okhttp.OkHttpUtils;
import com.cyvatix.sdk.inner.utils.ActivityHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取开屏广告源
 */
public class SplashAdLoader {
    private Activity activity;
    SplashHandler handler;
    SplashADList splashList;
    private String siteId;
    private AdCallBack callback;
    /**
     * Set by the reply callback before code 2 is sent, then passed to onFailed by the handler.
     */
    private String errorMessage = "";//错误信息
    public SplashAdLoader(Activity activity, String siteId, AdCallBack callback) {
        this.activity = activity;
        this.siteId = siteId;
        this.callback = callback;
    }

    public void loadAd() {
        // The handler is assigned before the thread starts since every result path sends through
        // it; a second loadAd replaces it, and both requests share splashList and errorMessage.
        handler = new SplashHandler(activity);
        new SplashFetchThread(activity, siteId).start();
    }

    //获取广告源的线程
    public class SplashFetchThread extends Thread {
        private Activity activity;
        private String siteId;

        public SplashFetchThread(Activity activity, String siteId) {
            this.siteId = siteId;
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                JSONObject params = new JSONObject();
                params.put("siteId", siteId);
                OkHttpUtils.post(activity,"sdk/ad/sourceList/",params,new OkHttpCallback(){
                    @Override
                    public void onSuccess(String url, String body) {
                        super.onSuccess(url, body);
                        try {
                            // An empty or null body is reported as the generic fetch error.
                            if(!TextUtils.isEmpty(body)) {
                                String response = new String(Base64.decode(body, Base64.DEFAULT));
                                Logger.error("splash:" + response);
                                // The decoded text must be JSON with state and data objects; if
                                // either is missing a JSONException is thrown, which is reported
                                // as the generic fetch error.
                                JSONObject json = new JSONObject(response);
                                ApiResponse responseParam = new ApiResponse();
                                responseParam.state = json.getJSONObject("state");
                                responseParam.data = json.getJSONObject("data");

                                // Only code 1 is success; otherwise the server's msg is forwarded,
                                // becoming an empty string if absent.
                                if (responseParam.state.getInt("code") == 1) {
                                    Gson gson = new Gson();
                                    splashList = gson.fromJson(responseParam.data.toString(), SplashADList.class);
                                    // An empty source list is turned into a failure, so code 1
                                    // always carries at least one ad.
                                    if (splashList == null || splashList.getAdList().size() <= 0) {
                                        errorMessage = "没有获取到开屏广告源！";
                                        handler.sendEmptyMessage(2);
                                    } else {
                                        handler.sendEmptyMessage(1);
                                    }
                                } else {
                                    errorMessage = responseParam.state.optString("msg");
                                    handler.sendEmptyMessage(2);
                                }
                            } else {
                                errorMessage = "获取广告出错！";
                                handler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "获取广告出错！";
                            handler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        errorMessage = "连接服务器失败，请检查网络连接！";
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Errors raised while building the parameters or by the post call end with the
                // same generic text and code 2.
                errorMessage = "获取广告出错！";
                handler.sendEmptyMessage(2);
            }
        }
    }


    public class SplashHandler extends ActivityHandler {

        public SplashHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onHandleMessage(Message msg, int status) {
            if (status == 1) {
                Logger.error("params listId=====:" + splashList.getListId());
                // Passes the site id, the parsed list, its listId and the caller's callback; the
                // listId is also logged at error level just before.
                SplashAdManager.getInstance(activity).loadNextAd(siteId, splashList.getAdList(), splashList.getListId(), callback);
            } else if (status == 2) {//失败情况
                callback.onFailed(-2, errorMessage);
            }
        }

    }

}
