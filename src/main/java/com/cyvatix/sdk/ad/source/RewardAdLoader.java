/*
 * Fetches the list of rewarded video ad sources for one site and passes them to
 * RewardVideoManager.loadNext. loadAd creates a RewardHandler and starts a RewardFetchThread that
 * posts the site id to sdk/ad/sourceList/. When a reply arrives, the Base64 body is decoded and
 * parsed; a non-empty source list is stored in rewardList and code 1 is sent, otherwise
 * errorMessage is set and code 2 is sent. No caller callback is taken, so only success leads to
 * any action.
 */
package com.cyvatix.sdk.ad.source;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.cyvatix.sdk.ads.RewardVideoManager;
import com.cyvatix.sdk.log.Logger;
import com.cyvatix.sdk.inner.bean.RewardADList;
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
 * 获取激励视频广告源
 */
public class RewardAdLoader {
    private Activity activity;
    RewardHandler handler;
    RewardADList rewardList;
    private String siteId;
    private String errorMessage;
    public RewardAdLoader(Activity activity,String siteId) {
        this.activity = activity;
        this.siteId = siteId;
    }

    public void loadAd() {
        // Created before the thread runs because the response callback and the catch blocks send
        // through it.
        handler = new RewardHandler(activity);
        new RewardFetchThread(activity, siteId).start();
    }

    //获取广告源的线程
    public class RewardFetchThread extends Thread {
        private Activity activity;
        private String siteId;

        public RewardFetchThread(Activity activity, String siteId) {
            this.siteId = siteId;
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                JSONObject params = new JSONObject();
                // The request body carries only the site id and no ad type, so this request
                // matches the one the other loaders send.
                params.put("siteId", siteId);
                OkHttpUtils.post(activity,"sdk/ad/sourceList/",params,new OkHttpCallback(){
                    @Override
                    public void onSuccess(String url, String body) {
                        super.onSuccess(url, body);
                        try {
                            if (!TextUtils.isEmpty(body)) {
                                // Base64 decoding yields JSON with state and data objects; a
                                // missing key or bad JSON throws JSONException into the catch,
                                // and an empty body gets the same generic error.
                                String response = new String(Base64.decode(body, Base64.DEFAULT));
                                Logger.error("reward:" + response);
                                JSONObject json = new JSONObject(response);
                                ApiResponse responseParam = new ApiResponse();
                                responseParam.state = json.getJSONObject("state");
                                responseParam.data = json.getJSONObject("data");

                                // Code 1 is the only success value; other codes keep the server's
                                // msg, or an empty string when there is none.
                                if (responseParam.state.getInt("code") == 1) {
                                    Gson gson = new Gson();
                                    rewardList = gson.fromJson(responseParam.data.toString(), RewardADList.class);
                                    // An empty list is treated as a failure, so rewardList always
                                    // has at least one entry when code 1 is sent.
                                    if (rewardList == null || rewardList.getAdList().size() <= 0) {
                                        errorMessage = "没有获取到激励视频广告源！";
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
                        // Connection failures get a fixed text that differs from the parse-error
                        // text used in the catch blocks.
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



    public class RewardHandler extends ActivityHandler {

        public RewardHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onHandleMessage(Message msg, int status) {
            // Only code 1 is handled; a code 2 message ends here with no further action.
            if (status == 1) {
                // rewardList here is the list the callback stored just before it sent code 1,
                // passed on together with its listId.
                RewardVideoManager.getInstance(activity).loadNext(rewardList.getAdList(), rewardList.getListId());
            }
        }

    }

}
