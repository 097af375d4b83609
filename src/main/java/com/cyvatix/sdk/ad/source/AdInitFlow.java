/*
 * Starts the ad SDK session: it fetches the init configuration from sdk/ad/begin/ and sets up each
 * ad platform the server lists. start creates an InitHandler and then starts InitThread, which
 * posts the request on its own looper thread. The callback decodes the Base64 JSON reply, copies
 * platform ids, ad lists, update and buoy settings into this object's fields, and only then sends
 * message 1; failures set errorMessage and send message 2. InitHandler then either shows an update
 * dialog, or reports success, shows the float menu, preloads reward and full-screen ads, and
 * starts a repeating heartbeat.
 */
package com.cyvatix.sdk.ad.source;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyvatix.sdk.ads.FullScreenAdManager;
import com.cyvatix.sdk.ads.RewardVideoManager;
import com.cyvatix.sdk.ads.TtAdHelper;
import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.log.Logger;
import com.cyvatix.sdk.inner.base.AdBaseConfig;
import com.cyvatix.sdk.inner.bean.Data;
import com.cyvatix.sdk.inner.bean.FullADBean;
import com.cyvatix.sdk.inner.bean.RewardADBean;
import com.cyvatix.sdk.inner.callback.HgAdCallBack;
import com.cyvatix.sdk.inner.net.ApiResponse;
import com.cyvatix.sdk.inner.okhttp.OkHttpCallback;
import com.cyvatix.sdk.inner.okhttp.OkHttpUtils;
import com.cyvatix.sdk.inner.permission.PermissionCallback;
import com.cyvatix.sdk.inner.permission.PermissionRequester;
import com.cyvatix.sdk.inner.ui.floatmenu.FloatMenuManager;
import com.cyvatix.sdk.inner.utils.ActivityHandler;
import com.cyvatix.sdk.inner.utils.AppUtils;
import com.cyvatix.sdk.inner.utils.Constants;
import com.cyvatix.sdk.inner.utils.PrefsUtil;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInitFlow {

    private Activity activity;
    InitHandler handler;
    private HgAdCallBack adCallBack;
    private String rewardListId;
    private String fullListId;
    private String appId;
    private String appKey;
    private String errorMessage = "";
    /**
     * Both ad lists are replaced wholesale by the server's lists on success. The handler reads
     * them to preload ads, so they start as empty lists, not null.
     */
    private List<FullADBean> fullAds = new ArrayList<>();
    private List<RewardADBean> rewardAds = new ArrayList<>();
    private AdBaseConfig session;
    /**
     * These public fields are filled from the init reply before message 1 is sent, and InitHandler
     * reads them when it handles that message. tuneStr being non-empty selects the update-dialog
     * path.
     */
    public String tuneStr;
    public String mandatoryUpdate;
    public String editionContent;
    public String newVersion;
    public String buoyConfig;
    public String buoyState;
    public String buoyImageUrl;
    public int buoyPosition;
    public int buoyWidth;
    public int buoyHeight;
    public String buoyUpdateTime;

    /**
     * Sends an empty POST to sdk/user/heartbeat/ every two minutes. Its first call comes two
     * minutes after it is scheduled, not at once.
     */
    private void startHeartbeat() {
        // The no-argument Handler binds to the looper of the calling thread, so it runs on the
        // thread that handles InitHandler's message 1.
        Handler mHandler = new Handler(); // 初始化定时器
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() { // 实现run()方法
                JSONObject j = new JSONObject();
                try {
                    //心跳接口
                    OkHttpUtils.post(activity, "sdk/user/heartbeat/",j, new OkHttpCallback() {
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            super.onResponse(call, response);

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The runnable reschedules itself after each send, 2*60*1000 = 120000 ms later, so
                // the heartbeat repeats for as long as this looper runs.
                mHandler.postDelayed(this, 2*60*1000); // 延迟一定时间执行run()方法
            }
        }, 2*60*1000);
    }


    public AdInitFlow(AdBaseConfig session, Activity activity, String appId, String appKey, HgAdCallBack adCallBack) {
        this.session = session;
        this.activity = activity;
        this.appId = appId;
        this.appKey = appKey;
        this.adCallBack = adCallBack;
    }

    public void start() {
        // The handler is created before the thread starts, because the network callbacks send
        // messages through this field.
        handler = new InitHandler(activity);
        new InitThread(session, activity, appId, appKey).start();
    }

    public class InitThread extends Thread {

        private Activity activity;
        private AdBaseConfig userSession;

        /**
         * Only activity and session are stored; appId and appKey are not used by the
         * thread.
         */
        public InitThread(AdBaseConfig session, Activity activity, String appId, String appKey) {
            this.activity = activity;
            this.userSession = session;
        }

        @Override
        public void run() {
            // Looper.prepare gives this worker thread its own message queue. The looper is quit
            // before Looper.loop at the end, so the thread ends once that queue is run.
            Looper.prepare();

            try {
                JSONObject j = new JSONObject();
                // The request body is an empty JSON object; the server replies with Base64-encoded
                // JSON.
                OkHttpUtils.post(activity, "sdk/ad/begin/", j, new OkHttpCallback() {
                    @Override
                    public void onResult(String url, String body) {
                        super.onResult(url, body);
                        try {
                            // An empty reply counts as an initialization failure.
                            if (!TextUtils.isEmpty(body)) {
                                byte[] b = Base64.decode(body, Base64.DEFAULT);
                                String str = new String(b);
                                Logger.debug("init:" + str);
                                JSONObject jsonObject = new JSONObject(str);
                                ApiResponse apiResponse = new ApiResponse();
                                apiResponse.state = jsonObject.getJSONObject("state");
                                apiResponse.data = jsonObject.getJSONObject("data");
                                // On code 1, Gson maps the data object onto Data so the platform
                                // ids and settings can be read from typed getters.
                                if (apiResponse.state.getInt("code") == 1) {
                                    Gson gs = new Gson();
                                    Data data = gs.fromJson(apiResponse.data.toString(), Data.class);
                                    String gameName = data.getGameName();
                                    // Each entry is matched by its platform tag. Tags that match
                                    // no branch, and the empty admob branch, are skipped.
                                    if (data.getAdPlatAppId().size() > 0) {
                                        for (int i = 0; i < data.getAdPlatAppId().size(); i++) {
                                            if ("csj".equals(data.getAdPlatAppId().get(i).getAdPlatform())) {
                                                // The anonymous Runnable needs an effectively final
                                                // copy of the loop counter to read the entry later
                                                // on the UI thread.
                                                int index = i;
                                                // csj platform setup runs on the UI thread with that
                                                // entry's app id and the game name from the reply.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        TtAdHelper.getInstance().initSdk(activity, data.getAdPlatAppId().get(index).getAdAppId(), gameName);
                                                    }
                                                });
                                            } else if ("gdt".equals(data.getAdPlatAppId().get(i).getAdPlatform())) {
                                                // For gdt only the app id is saved in the session;
                                                // no SDK is started here.
                                                userSession.gdtAppId = data.getAdPlatAppId().get(i).getAdAppId();
                                            } else if ("mintegral".equals(data.getAdPlatAppId().get(i).getAdPlatform())) {
                                                String adAppId = data.getAdPlatAppId().get(i).getAdAppId();
                                                String adExtension = data.getAdPlatAppId().get(i).getAdExtension();
                                                // adExtension must be a JSON string. If it is not,
                                                // the JSONException fails the whole init through the
                                                // catch below. A missing appKey becomes "".
                                                JSONObject j2 = new JSONObject(adExtension);
                                                String appKey = j2.optString("appKey");
                                                // Mintegral is set up on the UI thread from a
                                                // configuration map built from the app id and key.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                                                        Map<String, String> map = sdk.getMTGConfigurationMap(adAppId, appKey);
                                                        sdk.init(map, activity);
                                                    }
                                                });
                                            } else if ("sigmob".equals(data.getAdPlatAppId().get(i).getAdPlatform())) {
                                                String adAppId = data.getAdPlatAppId().get(i).getAdAppId();
                                                String adExtension = data.getAdPlatAppId().get(i).getAdExtension();
                                                JSONObject j2 = new JSONObject(adExtension);
                                                String appKey = j2.optString("appKey");
                                                // Sigmob is started on the UI thread with the same
                                                // app id and key pair.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        WindAds.sharedAds().startWithOptions(activity, new WindAdOptions(adAppId, appKey));
                                                    }
                                                });
                                            } else if ("admob".equals(data.getAdPlatAppId().get(i).getAdPlatform())) {
                                            }

                                        }
                                    }
                                    // The ad lists and list ids are kept so InitHandler can start
                                    // preloading once init succeeds.
                                    rewardAds = data.getAdVideoAdId().getRewardVideo();
                                    fullAds = data.getAdVideoAdId().getFullVideo();
                                    mandatoryUpdate = data.getIsMandatoryUpdate();
                                    tuneStr = data.getTuneStr();
                                    editionContent = data.getEditionContent();
                                    newVersion = data.getNewVersion();
                                    buoyConfig = data.getBuoyConfig();
                                    buoyState = data.getBuoyState();
                                    // The buoy state is copied into the session so code outside
                                    // this flow can read it.
                                    userSession.buoyState = buoyState;
                                    fullListId = data.getFullListId();
                                    rewardListId = data.getRewardListId();
                                    Logger.debug("fubiao 1:"+buoyState);
                                    Logger.debug("fubiao 2:"+buoyConfig);
                                    // In buoyConfig, position and buoyUpdateTime are required,
                                    // because getInt and getString throw when they are missing and
                                    // that fails init. imgUrl, width and height fall back to ""
                                    // and 0.
                                    if(!TextUtils.isEmpty(buoyConfig)){
                                        Logger.debug("fubiao:"+buoyConfig);
                                        JSONObject j2 = new JSONObject(buoyConfig);
                                        buoyImageUrl = j2.optString("imgUrl");
                                        buoyPosition = j2.getInt("position");
                                        buoyWidth = j2.optInt("width");
                                        buoyHeight = j2.optInt("height");
                                        buoyUpdateTime = j2.getString("buoyUpdateTime");
                                        //浮标信息
                                        String buoyUpdateTimeLast = PrefsUtil.getString("buoyUpdateTime");
                                        Logger.info("buoyUpdateTimeLast:" + buoyUpdateTimeLast);
                                        // The session is flagged when the stored time differs. For
                                        // example, a stored "A" with a server "A" gives
                                        // buoyUpdated false, while a server "B" gives true.
                                        if (buoyUpdateTimeLast.equals(buoyUpdateTime)) {
                                            userSession.buoyUpdated = false;
                                        }else{
                                            userSession.buoyUpdated = true;
                                        }
                                        //存储当前浮标的更新时间
                                        PrefsUtil.putString("buoyUpdateTime",buoyUpdateTime);
                                    }
                                    // The success message is sent only after every field is set,
                                    // so the handler never reads half-filled values.
                                    handler.sendEmptyMessage(1);

                                } else {
                                    // The server's msg, or "" if absent, becomes the text passed
                                    // to adCallBack.onFailed.
                                    errorMessage = apiResponse.state.optString("msg");
                                    handler.sendEmptyMessage(2);

                                }
                            } else {
                                errorMessage = "初始化出错！";
                                handler.sendEmptyMessage(2);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "初始化出错！";
                            handler.sendEmptyMessage(2);

                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        // A network failure gets a different message from a parse failure, telling
                        // the user to check the connection.
                        errorMessage = "连接服务器失败，请检查网络连接！";
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);

                    }
                });
            } catch (Exception e) {
                // Catches exceptions thrown while posting the request and reports them as an
                // initialization failure.
                e.printStackTrace();
                errorMessage = "初始化出错！";
                handler.sendEmptyMessage(2);
            }
            // The reply comes on OkHttp's thread and goes to InitHandler, so nothing waits on this
            // looper: quitSafely lets loop run what is queued and return.
            Looper.myLooper().quitSafely();
            Looper.loop();
        }

    }


    public class InitHandler extends ActivityHandler {

        public InitHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onHandleMessage(Message msg, int type) {

            switch (type) {
                case 1:
                    // The flag is set before either branch, so it is true even when an update
                    // dialog is shown instead of onSuccess.
                    Constants.isInit = true;
                    AppUtils.saveString(activity, "isFirst", "0");
                    // A non-empty tuneStr means an update is offered. In that branch adCallBack
                    // goes to showUpdateDialog instead of getting onSuccess, and the buoy, ads and
                    // heartbeat are not started here.
                    if(!TextUtils.isEmpty(tuneStr)){
                        String[] premissionStrs = {
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // Both permissions must already be granted before the update dialog is
                        // shown; otherwise they are requested first.
                        if (!AppUtils.hasPermissions(activity, premissionStrs)) {
                            // 权限不足，触发权限请求
                            new PermissionRequester(activity).permissions(premissionStrs)
                                    .request(new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            SdkManager.getInstance().showUpdateDialog(editionContent,newVersion,tuneStr,mandatoryUpdate, adCallBack);
                                        }

                                        @Override
                                        public void onDenied() {

                                            // A denial only shows a toast; neither the dialog nor
                                            // any adCallBack method is called.
                                            Toast.makeText(activity, "请允许权限再点击下载！", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onDeniedForever() {
                                            Toast.makeText(activity, "请允许权限再点击下载！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } else {
                            SdkManager.getInstance().showUpdateDialog(editionContent,newVersion,tuneStr,mandatoryUpdate, adCallBack);
                        }
                    }else{
                        adCallBack.onSuccess();
                        // The float menu is shown only when buoyState is exactly "1" and an image
                        // URL was given.
                        if (buoyState.equals("1") && !TextUtils.isEmpty(buoyImageUrl)) {
                            FloatMenuManager.getInstance().show(activity,buoyImageUrl,buoyPosition,buoyWidth,buoyHeight);
                        }
                        // Preloading starts with the lists and list ids saved from the reply.
                        RewardVideoManager.getInstance(activity).loadNext(rewardAds, rewardListId);
                        FullScreenAdManager.getInstance(activity).loadAds(fullAds, fullListId);
                        //初始化成功开始发送心跳
                        startHeartbeat();
                    }
                    break;
                case 2:
                    // The flag is cleared and code -1 is reported with the last errorMessage.
                    Constants.isInit = false;
                    adCallBack.onFailed(-1, errorMessage);
                    break;
            }
        }
    }
}
