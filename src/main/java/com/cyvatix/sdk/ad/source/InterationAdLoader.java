/*
 * Fetches the list of interstitial ad sources for one site and passes them, with a requested width
 * and height, to InterstitialAdManager.loadNextAd. loadAd creates an InterationHandler and starts
 * an InterationFetchThread that posts the site id to sdk/ad/sourceList/. The OkHttp callback
 * decodes the Base64 JSON reply, then either stores the list in interationList and sends code 1,
 * or stores a text in errorMessage and sends code 2. The handler reads those fields and either
 * starts loading or reports onFailed(-2, errorMessage) to the AdCallBack.
 */
package com.cyvatix.sdk.ad.source;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.cyvatix.sdk.ads.InterstitialAdManager;
import com.cyvatix.sdk.log.Logger;
import com.cyvatix.sdk.inner.bean.InterationADList;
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
 * 获取插屏广告源
 */
public class InterationAdLoader {
    private Activity activity;
    InterationHandler handler;
    InterationADList interationList;
    private String siteId;
    private AdCallBack callback;
    int width;
    int height;
    /**
     * Filled in by the response callback right before code 2 is sent; the handler forwards it as
     * the failure text.
     */
    private String errorMessage = "";//错误信息

    public InterationAdLoader(Activity activity, int width, int height, String siteId, AdCallBack callback) {
        this.activity = activity;
        this.siteId = siteId;
        this.callback = callback;
        this.width = width;
        this.height = height;
    }

    public void loadAd() {
        // Must be assigned before the thread starts, since every result path, including the outer
        // catch, sends through it.
        handler = new InterationHandler(activity);
        new InterationFetchThread(activity, siteId).start();
    }

    //获取广告源的线程
    public class InterationFetchThread extends Thread {
        /**
         * These copy the loader's activity and siteId when the thread is constructed, so the
         * request uses the values that were current at that moment.
         */
        private Activity activity;
        private String siteId;

        public InterationFetchThread(Activity activity, String siteId) {
            this.siteId = siteId;
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                JSONObject params = new JSONObject();
                params.put("siteId", siteId);
                OkHttpUtils.post(activity, "sdk/ad/sourceList/", params, new OkHttpCallback(){
                    @Override
                    public void onSuccess(String url, String body) {
                        super.onSuccess(url, body);
                        try {
                            // An empty or null body is reported as the generic fetch error.
                            if (!TextUtils.isEmpty(body)) {
                                // The decoded bytes become a String with the platform default
                                // charset and are parsed as JSON with state and data objects; a
                                // missing key throws JSONException into the catch below.
                                String response = new String(Base64.decode(body, Base64.DEFAULT));
                                Logger.error("interation:" + response);
                                JSONObject json = new JSONObject(response);
                                ApiResponse responseParam = new ApiResponse();
                                responseParam.state = json.getJSONObject("state");
                                responseParam.data = json.getJSONObject("data");

                                // Only code 1 is success; for any other code the server's msg is
                                // passed on, or an empty string if the key is absent.
                                if (responseParam.state.getInt("code") == 1) {
                                    Gson gson = new Gson();
                                    interationList = gson.fromJson(responseParam.data.toString(), InterationADList.class);
                                    // Zero entries count as failure, so code 1 guarantees that
                                    // getAdList() has at least one source.
                                    if (interationList == null || interationList.getAdList().size() <= 0) {
                                        errorMessage = "没有获取到插屏广告源！";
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
                        // A network-level failure gets its own text, so the caller can tell it
                        // apart from a reply that could not be used.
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
                errorMessage = "获取广告出错！";
                handler.sendEmptyMessage(2);
            }
        }
    }


    public class InterationHandler extends ActivityHandler {

        public InterationHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onHandleMessage(Message msg, int status) {
            if (status == 1) {
                // The listId is logged at error level before the list, listId, size and the
                // caller's callback are handed to InterstitialAdManager.
                Logger.error("params listId=====:" + interationList.getListId());
                InterstitialAdManager.getInstance(activity).loadNextAd(width, height, siteId, interationList.getAdList(), interationList.getListId(), callback);
            } else if (status == 2) {//失败情况
                callback.onFailed(-2, errorMessage);
            }
        }

    }

}
