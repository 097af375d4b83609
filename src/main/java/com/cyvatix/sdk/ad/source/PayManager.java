/*
 * Creates a payment order on the server, then runs the Alipay app payment with the returned order
 * string and reports the outcome to an HgPayCallBack. startPay() builds the handler, then starts a
 * thread that reads the pay parameters from SdkManager's shared config and posts them. On success
 * code 1 the order id is stored back into that config, and a second thread runs PayTask.payV2 and
 * posts its result map as flag 1. Failures before payment set errorMsg and post flag 2. The
 * handler dismisses the SDK pay dialog and maps the payment status to onSuccess with the stored
 * order id, or to onFailed.
 */
package com.cyvatix.sdk.ad.source;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.log.Logger;
import com.cyvatix.sdk.inner.base.AdBaseConfig;
import com.cyvatix.sdk.inner.base.PayResult;
import com.cyvatix.sdk.inner.callback.HgPayCallBack;
import com.cyvatix.sdk.inner.net.ApiResponse;
import com.cyvatix.sdk.inner.okhttp.OkHttpCallback;
import com.cyvatix.sdk.inner.okhttp.OkHttpUtils;
import com.cyvatix.sdk.inner.utils.ActivityHandler;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {


    /**
     * Built in startPay() before the order thread starts, so both worker threads have somewhere to
     * post their results.
     */
    PayHandler payHandler;
    private Activity activity;
    private HgPayCallBack callback;
    /**
     * Message given to onFailed for flag 2; a worker thread writes it just before sending that
     * flag.
     */
    private String errorMsg = "";
    /**
     * Kept from the constructor; of these three, only payWay reaches the order request.
     */
    String sourceTag,channelTag,payWay;

    public PayManager(Activity activity,String sourceTag,String channelTag,String payWay, HgPayCallBack callback) {
        this.activity = activity;
        this.callback = callback;
        this.sourceTag=sourceTag;
        this.channelTag=channelTag;
        this.payWay =payWay;
    }


    /**
     * The handler must be assigned before the thread starts, because every result path of the
     * request posts to it.
     */
    public void startPay() {
        payHandler = new PayHandler(activity);
        new CreateOrderThread(activity,sourceTag,channelTag,payWay).start();
    }


    public class PayHandler extends ActivityHandler {

        public PayHandler(Activity ref) {
            super(ref);
        }

        @Override
        public void onHandleMessage(Message msg, int flag) {
            // Flag 1 carries the Map returned by payV2 in msg.obj; flag 2 means the order step
            // failed.
            if (flag == 1) {
                SdkManager.getInstance().dismissPayDialog();
                // Wraps the raw result map so its status field can be read.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                // Only status 9000 leads to onSuccess; cancel gives -1 with no message, while
                // network errors and every other status give -2, so callers can tell a cancel from
                // an error by the code.
                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // The order id is read from the shared config, where the create-order response
                    // stored it before the payment thread started.
                    callback.onSuccess(SdkManager.getInstance().getConfig().payParam.getOrderId());

                } else if (TextUtils.equals(resultStatus, "6001")) {
                    // 用户中途取消
                    callback.onFailed(-1, "");

                } else if (TextUtils.equals(resultStatus, "6002")) {
                    // 网络连接出错
                    callback.onFailed(-2, "网络连接出错");

                } else {
                    // 其它值判断为支付失败
                    callback.onFailed(-2, "");

                }
            } else if (flag == 2) {
                // Reached for a server code other than 1, an empty or unparsable reply, a
                // transport failure, or an exception while building the request.
                callback.onFailed(-2, errorMsg);
            }
        }
    }

    /**
     * Receives sourceTag and channelTag but keeps only the activity and payWay.
     */
    public class CreateOrderThread extends Thread {
        private Activity activity;
        String payWay;

        public CreateOrderThread(Activity activity, String sourceTag, String channelTag,String payWay) {
            this.payWay = payWay;
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                // Every order field comes from the payParam in SdkManager's config, so that must
                // be filled before startPay(); a null config or payParam throws here and is caught
                // below as flag 2.
                AdBaseConfig adBaseConfig = SdkManager.getInstance().getConfig();
                JSONObject js = new JSONObject();
                js.put("money", adBaseConfig.payParam.getPrice());
                // orderChannel is the fixed string "1" for every order; way carries the caller's
                // payWay.
                js.put("orderChannel", "1");
                js.put("way", payWay);
                js.put("cpOrder", adBaseConfig.payParam.getCpOrder());
                js.put("goodsID", adBaseConfig.payParam.getGoodsID());
                js.put("goodsName", adBaseConfig.payParam.getGoodsName());
                js.put("roleID", adBaseConfig.payParam.getRoleID());
                js.put("roleName", adBaseConfig.payParam.getRoleName());
                js.put("roleLevel", adBaseConfig.payParam.getRoleLevel());
                js.put("extension", adBaseConfig.payParam.getExtendstr());
                js.put("notifyURL", adBaseConfig.payParam.getNotifyURL());
                js.put("serverId", adBaseConfig.payParam.getServerId());
                js.put("serverName", adBaseConfig.payParam.getServerName());
                js.put("userName", adBaseConfig.userName);
                // The request is sent with SdkManager's activity, while the later PayTask uses
                // this thread's activity.
                OkHttpUtils.request(SdkManager.getInstance().getActivity(), "sdk/pay/createOrder/", js, new OkHttpCallback() {
                    @Override
                    public void onResult(String action, String msg) {
                        super.onResult(action, msg);
                        try {
                            if (!TextUtils.isEmpty(msg)) {
                                // Same envelope as the other SDK endpoints: Base64 text holding
                                // JSON with state and data objects.
                                byte[] base64Bytes = Base64.decode(msg, Base64.DEFAULT);
                                String msgData = new String(base64Bytes);
                                Logger.error("alipay:" + msgData);
                                JSONObject json = new JSONObject(msgData);
                                ApiResponse httpResultData = new ApiResponse();
                                httpResultData.state = json.getJSONObject("state");
                                httpResultData.data = json.getJSONObject("data");
                                int code = httpResultData.state.getInt("code");
                                if (code == 1) {
                                    // The order string is passed unchanged to payV2; optString
                                    // yields an empty string when payData is missing.
                                    String payData = httpResultData.data.optString("payData");
                                    // Stored before the payment starts, so the handler can report
                                    // the order id when the payment succeeds.
                                    SdkManager.getInstance().getConfig().payParam.setOrderId(httpResultData.data.optString("orderId"));
                                    // payV2 blocks until the payment flow returns, so it runs on
                                    // its own thread instead of inside this callback.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(CreateOrderThread.this.activity);
                                            Map<String, String> result = alipay.payV2(payData, true);
                                            Logger.info("" + result.toString());
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = result;
                                            // The result map goes back to the handler as flag 1 in
                                            // msg.obj.
                                            payHandler.sendMessage(msg);
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else {
                                    PayManager.this.errorMsg = httpResultData.state.optString("msg");
                                    payHandler.sendEmptyMessage(2);
                                }
                            } else {
                                errorMsg = "支付宝支付出错！";
                                payHandler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMsg = "支付宝支付出错！";
                            payHandler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        // A transport failure reports the generic payment error message.
                        errorMsg = "支付宝支付出错！";
                        payHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = "支付宝支付出错！";
                payHandler.sendEmptyMessage(2);
            }
        }

    }
}
