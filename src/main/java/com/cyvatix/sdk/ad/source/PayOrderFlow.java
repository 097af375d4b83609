/*
 * Asks the server to create a payment order for a PayParam and reports failures to the caller's
 * HgPayCallBack. start builds a PayOrderHandler first and then starts CreateOrderThread. That
 * thread posts the order fields to sdk/pay/createOrder/ and handles the Base64-encoded JSON reply
 * in OkHttp callbacks. A failure first writes errorMessage and then sends message 2, so the
 * handler reads the text set just before it. On success the order id goes into the SDK config's
 * PayParam and the wait dialog is shown.
 */
package com.cyvatix.sdk.ad.source;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.log.Logger;
import com.cyvatix.sdk.inner.base.AdBaseConfig;
import com.cyvatix.sdk.inner.base.PayParam;
import com.cyvatix.sdk.inner.callback.HgPayCallBack;
import com.cyvatix.sdk.inner.net.ApiResponse;
import com.cyvatix.sdk.inner.okhttp.OkHttpCallback;
import com.cyvatix.sdk.inner.okhttp.OkHttpUtils;
import com.cyvatix.sdk.inner.utils.ActivityHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderFlow {

    private Activity activity;
    PayOrderHandler handler;
    /**
     * Written on the network callback thread and read by PayOrderHandler when it handles message
     * 2. It starts as an empty string, so a failure that sets no text reports "".
     */
    private String errorMessage = "";
    private HgPayCallBack callBack;
    String payTag;
    String payExtra;
    PayParam payParam;

    public PayOrderFlow(Activity activity, String payTag, String payExtra, PayParam payParam, HgPayCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        this.payTag = payTag;
        this.payExtra = payExtra;
        this.payParam = payParam;
    }


    public void start() {
        // The handler must exist before the thread starts. The thread's callbacks call
        // handler.sendEmptyMessage, and a null handler there would throw instead of reporting the
        // failure.
        handler = new PayOrderHandler(activity);
        new CreateOrderThread(activity, payTag, payExtra, payParam).start();
    }

    public class CreateOrderThread extends Thread {

        /**
         * One-element arrays let the anonymous callback store results. Captured locals must be
         * effectively final, but an array's contents can still change.
         */
        final String[] orderIdHolder = {""};

        final String[] urlHolder = {""};
        private PayParam payParam;

        /**
         * Only payParam is stored here. The other arguments are not kept, and the outer class
         * still holds payTag and payExtra.
         */
        public CreateOrderThread(Activity activity, String payTag, String payExtra, PayParam payParam) {
            this.payParam = payParam;
        }

        @Override
        public void run() {
            try {
                // Only userName is taken from the SDK config; every other order field comes from
                // payParam.
                AdBaseConfig session = SdkManager.getInstance().getConfig();
                JSONObject j = new JSONObject();
                j.put("money", payParam.getPrice());
                // way is sent as an empty string and orderChannel as the fixed value "2".
                j.put("way", "");
                j.put("orderChannel", "2");
                j.put("cpOrder", payParam.getCpOrder());
                j.put("goodsID", payParam.getGoodsID());
                j.put("goodsName", payParam.getGoodsName());
                j.put("roleID", payParam.getRoleID());
                j.put("roleName", payParam.getRoleName());
                j.put("roleLevel", payParam.getRoleLevel());
                j.put("extension", payParam.getExtendstr());
                j.put("notifyURL", payParam.getNotifyURL());
                j.put("serverId", payParam.getServerId());
                j.put("serverName", payParam.getServerName());
                j.put("userName", session.userName);
                // The request is tied to SdkManager's current activity, not the activity given to
                // this flow. The server's reply text arrives in onResult as body.
                OkHttpUtils.post(SdkManager.getInstance().getActivity(), "sdk/pay/createOrder/", j, new OkHttpCallback() {
                    @Override
                    public void onResult(String url, String body) {
                        super.onResult(url, body);
                        try {
                            // An empty reply is reported like one that can't be read.
                            if (!TextUtils.isEmpty(body)) {
                                // The reply is Base64 text holding JSON, decoded with the platform
                                // default charset. If state or data is missing, getJSONObject
                                // throws a JSONException, which ends in the generic error path
                                // below.
                                byte[] b = Base64.decode(body, Base64.DEFAULT);
                                String str = new String(b);
                                Logger.debug("h5Pay:" + str);
                                JSONObject jsonObject = new JSONObject(str);
                                ApiResponse apiResponse = new ApiResponse();
                                apiResponse.state = jsonObject.getJSONObject("state");
                                apiResponse.data = jsonObject.getJSONObject("data");
                                // Code 1 means the order was created. Both orderId and url must be
                                // present, because getString throws for a missing key and that
                                // sends the flow to the error path.
                                if (apiResponse.state.getInt("code") == 1) {
                                    orderIdHolder[0] = apiResponse.data.getString("orderId");
                                    urlHolder[0] = apiResponse.data.getString("url");
                                    // The id and pay URL are written into the PayParam held by SdkManager's
                                    // config, not into this thread's payParam field.
                                    SdkManager.getInstance().getConfig().payParam.setOrderId(orderIdHolder[0]);
                                    SdkManager.getInstance().getConfig().payParam.setPayUrl(urlHolder[0]);
                                    SdkManager.getInstance().showWaitDialog();

                                } else {
                                    // The server's msg becomes the failure text; optString yields
                                    // "" when msg is absent.
                                    errorMessage = apiResponse.state.optString("msg");
                                    handler.sendEmptyMessage(2);

                                }
                            } else {
                                errorMessage = "支付出错！";
                                handler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "支付出错！";
                            handler.sendEmptyMessage(2);

                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        errorMessage = "支付出错！";
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = "支付出错！";
                handler.sendEmptyMessage(2);
            }

        }

    }


    public class PayOrderHandler extends ActivityHandler {

        public PayOrderHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onHandleMessage(Message msg, int type) {

            switch (type) {
                case 1:
                    break;
                case 2:
                    callBack.onFailed(-2, errorMessage);
                    break;
            }
        }
    }
}
