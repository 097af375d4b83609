/*
 * Fetches the list of banner ad sources for a site from the server and hands it to the banner
 * loader, or reports failure through the caller's callback. load() creates a handler tied to the
 * activity, then starts a background thread that posts the request. The response callback decodes
 * the Base64 body, parses the state/data envelope, stores the parsed list in bannerAdList and
 * sends the handler flag 1 for success or flag 2 for failure. The handler then starts rotation
 * through BannerAdLoader or calls onFailed with code -2 and errorMsg, so both fields are written
 * before the message is sent and read when it is handled.
 */
package com.cyvatix.sdk.ad.source;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.cyvatix.sdk.ads.BannerAdLoader;
import com.cyvatix.sdk.log.Logger;
import com.cyvatix.sdk.inner.bean.BannerADList;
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

public class BannerAdManager {

    /**
     * Created in load(); every result path of the request thread sends to it, so it has to exist
     * before that thread starts.
     */
    BannerHandler bannerHandler;
    private Activity activity;
    private HgImAdCallback callback;
    /**
     * Text given to onFailed for flag 2; each failure path sets it just before sending that flag.
     */
    private String errorMsg = "";
    int adWidth;
    int adHeight;
    /**
     * Filled by the response callback before flag 1 is sent, and read by the handler when that
     * flag arrives.
     */
    BannerADList bannerAdList;
    private String siteId;
    /**
     * Passed unchanged to BannerAdLoader.loadNextAd.
     */
    private final int intervalSeconds;


    public BannerAdManager(Activity activity,int intervalSeconds,int adWidth, int adHeight, String siteId, HgImAdCallback callback) {
        this.activity = activity;
        this.siteId = siteId;
        this.callback = callback;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        this.intervalSeconds = intervalSeconds;
    }

    /**
     * The handler is built first because the thread's callbacks call
     * bannerHandler.sendEmptyMessage; calling load() again creates a new handler and starts
     * another request.
     */
    public void load() {
        this.bannerHandler = new BannerHandler(this.activity);
        new SourceListThread(this.activity, this.siteId).start();
    }


    public class BannerHandler extends ActivityHandler {

        public BannerHandler(Activity ref) {
            super(ref);
        }

        /**
         * Flag 1 means bannerAdList holds at least one ad; flag 2 means failure with errorMsg set;
         * any other flag is ignored.
         */
        @Override
        public void onHandleMessage(Message msg, int flag) {
            if (flag == 1) {
                Logger.error("banner:" + BannerAdManager.this.bannerAdList.getListId());
                // Hands the size, interval, site, ad list and list id to the BannerAdLoader
                // instance for this activity, along with the caller's callback.
                BannerAdLoader.getInstance(BannerAdManager.this.activity).loadNextAd(intervalSeconds,adWidth,adHeight, BannerAdManager.this.siteId, BannerAdManager.this.bannerAdList.getAdList(), BannerAdManager.this.bannerAdList.getListId(), BannerAdManager.this.callback);
            } else if (flag == 2) {
                BannerAdManager.this.callback.onFailed(-2, BannerAdManager.this.errorMsg);
            }

        }
    }

    public class SourceListThread extends Thread {
        private Activity activity;
        private String siteId;

        public SourceListThread(Activity activity, String siteId) {
            this.siteId = siteId;
            this.activity = activity;
        }

        /**
         * Sends a {"siteId": ...} body through OkHttpUtils; an exception while building or sending
         * ends in flag 2.
         */
        public void run() {
            try {
                JSONObject json = new JSONObject();
                json.put("siteId", this.siteId);
                OkHttpUtils.request(this.activity, "sdk/ad/sourceList/", json, new OkHttpCallback() {
                    public void onResult(String action, String msg) {
                        super.onResult(action, msg);

                        try {
                            if (!TextUtils.isEmpty(msg)) {
                                // The reply is Base64 text wrapping JSON of the form {"state":
                                // {"code", "msg"}, "data": {...}}; a missing state or data object
                                // throws JSONException, which ends in flag 2 below.
                                byte[] base64Bytes = Base64.decode(msg, Base64.DEFAULT);
                                String msgData = new String(base64Bytes);
                                Logger.error("banner:" + msgData);
                                JSONObject json = new JSONObject(msgData);
                                ApiResponse httpResultData = new ApiResponse();
                                httpResultData.state = json.getJSONObject("state");
                                httpResultData.data = json.getJSONObject("data");
                                int code = httpResultData.state.getInt("code");
                                // Only code 1 counts as success; any other code reports the
                                // server's state.msg, or an empty string when msg is absent, since
                                // optString is used.
                                if (code == 1) {
                                    Gson gson = new Gson();
                                    BannerAdManager.this.bannerAdList = gson.fromJson(httpResultData.data.toString(), BannerADList.class);
                                    // A null result or an empty ad list is reported as a failure,
                                    // so flag 1 is sent only with at least one ad.
                                    if (BannerAdManager.this.bannerAdList == null || BannerAdManager.this.bannerAdList.getAdList().size() <= 0) {
                                        BannerAdManager.this.errorMsg = "没有获取到banner广告源！";
                                        BannerAdManager.this.bannerHandler.sendEmptyMessage(2);
                                        return;
                                    }

                                    BannerAdManager.this.bannerHandler.sendEmptyMessage(1);
                                } else {
                                    BannerAdManager.this.errorMsg = httpResultData.state.optString("msg");
                                    BannerAdManager.this.bannerHandler.sendEmptyMessage(2);
                                }
                            } else {
                                BannerAdManager.this.errorMsg = "获取广告出错！";
                                BannerAdManager.this.bannerHandler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            BannerAdManager.this.errorMsg = "获取广告出错！";
                            BannerAdManager.this.bannerHandler.sendEmptyMessage(2);
                        }

                    }

                    // A transport failure sends flag 2 with an empty message.
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        BannerAdManager.this.errorMsg = "";
                        BannerAdManager.this.bannerHandler.sendEmptyMessage(2);
                    }

                    // Adds nothing to the base class behaviour.
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                BannerAdManager.this.errorMsg = "获取广告出错！";
                BannerAdManager.this.bannerHandler.sendEmptyMessage(2);
            }

        }
    }
}
