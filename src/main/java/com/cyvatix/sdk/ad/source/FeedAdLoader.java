/*
 * Fetches the list of native feed ad sources for one site and hands it to NativeAdManager, or
 * reports a failure to the caller's HgImAdCallback. loadAd creates a FeedHandler bound to the
 * activity and starts a FeedFetchThread, which posts the site id to the sdk/ad/sourceList/
 * endpoint. The response callback decodes a Base64 JSON body and then either stores the parsed
 * list in feedList and sends code 1, or stores a text in errorMessage and sends code 2. The
 * handler reads those shared fields and either loads the feed ads with the stored width and height
 * or calls onFailed(-2, errorMessage).
 */
package com.cyvatix.sdk.ad.source;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.cyvatix.sdk.ads.NativeAdManager;
import com.cyvatix.sdk.log.Logger;
import com.cyvatix.sdk.inner.bean.FeedADList;
import com.cyvatix.sdk.inner.callback.HgImAdCallback;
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
 * 获取信息流广告源
 */
public class FeedAdLoader {
    private Activity activity;
    FeedHandler handler;
    FeedADList feedList;
    int width;
    int height;
    private String siteId;
    private HgImAdCallback callback;
    /**
     * Written by the response callback just before code 2 is sent, and read by the handler when it
     * calls onFailed(-2, ...).
     */
    private String errorMessage = "";//错误信息
    public FeedAdLoader(Activity activity,int width,int height,String siteId, HgImAdCallback callback) {
        this.activity = activity;
        this.siteId = siteId;
        this.callback = callback;
        this.width = width;
        this.height = height;
    }

    public void loadAd() {
        // The handler must exist before the thread starts because every result path sends through
        // it; a second loadAd replaces the handler and starts another request that shares feedList
        // and errorMessage with the first.
        handler = new FeedHandler(activity);
        new FeedFetchThread(activity, siteId).start();
    }

    //获取广告源的线程
    public class FeedFetchThread extends Thread {
        private Activity activity;
        private String siteId;

        public FeedFetchThread(Activity activity, String siteId) {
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
                            // An empty or null body is reported like a reply that can't be
                            // read.
                            if(!TextUtils.isEmpty(body)) {
                                // The body is Base64 text; decoding it and building a String with
                                // the default charset gives JSON with a state object and a data
                                // object, and if either key is missing a JSONException is thrown
                                // into the catch below.
                                String response = new String(Base64.decode(body, Base64.DEFAULT));
                                Logger.error("feed:" + response);
                                JSONObject json = new JSONObject(response);
                                ApiResponse responseParam = new ApiResponse();
                                responseParam.state = json.getJSONObject("state");
                                responseParam.data = json.getJSONObject("data");
                                // Only state code 1 counts as success; any other code forwards the
                                // server's msg, which optString turns into an empty string when
                                // the key is absent.
                                if (responseParam.state.getInt("code") == 1) {
                                    Gson gson = new Gson();
                                    feedList = gson.fromJson(responseParam.data.toString(), FeedADList.class);
                                    // A parsed list with zero entries is treated as a failure, so
                                    // the handler only ever sees code 1 with at least one ad
                                    // source.
                                    if (feedList == null || feedList.getAdList().size() <= 0) {
                                        errorMessage = "没有获取到信息流广告源！";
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
            } catch(Exception e) {
                e.printStackTrace();
                errorMessage = "获取广告出错！";
                handler.sendEmptyMessage(2);
            }
        }
    }


    public class FeedHandler extends ActivityHandler {

        public FeedHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onHandleMessage(Message msg, int status) {
            if (status == 1) {
                // Runs only after code 1, so feedList is the list just parsed and is non-empty;
                // the width and height given to the constructor pass through unchanged.
                NativeAdManager.getInstance(activity).loadFeedAd(width,height,siteId,feedList.getAdList(),feedList.getListId(),callback);
            }else if (status ==2){//失败情况
                callback.onFailed(-2,errorMessage);
            }
        }

    }

}
