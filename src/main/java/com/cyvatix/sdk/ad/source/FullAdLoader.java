/*
 * Fetches the list of full-screen video ad sources for one site and hands them to
 * FullScreenAdManager. loadAd creates a FullHandler bound to the activity and starts a
 * FullFetchThread that posts the site id to sdk/ad/sourceList/. The response callback decodes the
 * Base64 JSON body, then either keeps the parsed list in fullList and sends code 1, or records a
 * text in errorMessage and sends code 2. No caller callback is taken, so only code 1 leads to any
 * action.
 */
package com.cyvatix.sdk.ad.source;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.cyvatix.sdk.ads.FullScreenAdManager;
import com.cyvatix.sdk.log.Logger;
import com.cyvatix.sdk.inner.bean.FullADList;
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
 * 获取全屏视频广告源
 */
public class FullAdLoader {
    private Activity activity;
    FullHandler handler;
    FullADList fullList;
    private String siteId;
    private String errorMessage;
    public FullAdLoader(Activity activity,String siteId) {
        this.activity = activity;
        this.siteId = siteId;
    }

    public void loadAd() {
        // Created before the thread starts because the response callback and both catch blocks
        // send their code through this handler.
        handler = new FullHandler(activity);
        new FullFetchThread(activity, siteId).start();
    }

    //获取广告源的线程
    public class FullFetchThread extends Thread {
        private Activity activity;
        private String siteId;

        public FullFetchThread(Activity activity, String siteId) {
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
                            if (!TextUtils.isEmpty(body)) {
                                // Decoding the Base64 body gives JSON with state and data objects;
                                // a missing key or malformed JSON throws JSONException, which the
                                // catch below reports as a generic error, as it does an empty
                                // body.
                                String response = new String(Base64.decode(body, Base64.DEFAULT));
                                Logger.error("full:" + response);

                                JSONObject json = new JSONObject(response);
                                ApiResponse responseParam = new ApiResponse();
                                responseParam.state = json.getJSONObject("state");
                                responseParam.data = json.getJSONObject("data");

                                // State code 1 is the only success; on any other code the server's
                                // msg is kept, or an empty string if it is absent.
                                if (responseParam.state.getInt("code") == 1) {
                                    Gson gson = new Gson();
                                    fullList = gson.fromJson(responseParam.data.toString(), FullADList.class);
                                    // An empty source list is handled like a server error, so code
                                    // 1 always comes with at least one entry.
                                    if (fullList == null || fullList.getAdList().size() <= 0) {
                                        errorMessage = "没有获取到全屏视频广告源！";
                                        handler.sendEmptyMessage(2);
                                    }else {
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
                // Covers anything thrown while building the parameters or by the post call,
                // reporting the generic fetch error with code 2.
                e.printStackTrace();
                errorMessage = "获取广告出错！";
                handler.sendEmptyMessage(2);
            }
        }
    }



    public class FullHandler extends ActivityHandler {

        public FullHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onHandleMessage(Message msg, int status) {
            // Code 2 also reaches this method, but no branch matches it, so a failed fetch leads
            // to no further action here.
            if (status == 1) {
                // fullList and its listId go to FullScreenAdManager for this activity; the list is
                // the one the callback stored just before it sent code 1.
                FullScreenAdManager.getInstance(activity).loadAds(fullList.getAdList(), fullList.getListId());
            }
        }

    }

}
