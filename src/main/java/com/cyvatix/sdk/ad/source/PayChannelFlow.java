/*
 * Asks the server which payment channels exist for an amount and chooses how to continue. start
 * creates a ChannelHandler and then starts ChannelThread, which posts the price to
 * sdk/pay/channel/ and decodes the Base64 JSON reply in an OkHttp callback. On success the data
 * object is handed to the handler inside message 1. The handler then shows a pay dialog listing
 * the offered ways, or calls startPay directly. Failures set errorMessage before sending message
 * 2, which reports code -2 to the HgPayCallBack.
 */
package com.cyvatix.sdk.ad.source;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.log.Logger;
import com.cyvatix.sdk.inner.base.PayParam;
import com.cyvatix.sdk.inner.callback.HgPayCallBack;
import com.cyvatix.sdk.inner.net.ApiResponse;
import com.cyvatix.sdk.inner.okhttp.OkHttpCallback;
import com.cyvatix.sdk.inner.okhttp.OkHttpUtils;
import com.cyvatix.sdk.inner.utils.ActivityHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChannelFlow {

    private Activity activity;
    ChannelHandler handler;
    private HgPayCallBack callBack;
    /**
     * Written by the network callback before message 2 is sent and read by the handler; it starts
     * as "".
     */
    private String errorMessage = "";
    String payTag;
    String payExtra;
    PayParam payParam;

    public PayChannelFlow(Activity activity, String payTag, String payExtra, PayParam payParam, HgPayCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        this.payTag = payTag;
        this.payExtra = payExtra;
        this.payParam = payParam;
    }

    public void start() {
        // The handler is created before the thread starts, because the callbacks send messages
        // through it.
        handler = new ChannelHandler(activity);
        new ChannelThread(activity, payTag, payExtra, payParam).start();
    }

    public class ChannelThread extends Thread {

        private PayParam payParam;
        String[] orderIdHolder = {""};
        String[] urlHolder = {""};


        /**
         * Only payParam is stored here; the handler uses the outer class's payTag and payExtra.
         */
        public ChannelThread(Activity activity, String payTag, String payExtra, PayParam payParam) {
            this.payParam = payParam;
        }

        @Override
        public void run() {
            try {
                JSONObject j = new JSONObject();
                // Only the price is sent to the server; the other order fields are not part of
                // this request.
                j.put("money", payParam.getPrice());
                OkHttpUtils.post(SdkManager.getInstance().getActivity(), "sdk/pay/channel/", j, new OkHttpCallback() {
                    @Override
                    public void onResult(String url, String body) {
                        super.onResult(url, body);
                        try {
                            // An empty reply is reported like one that can't be read.
                            if(!TextUtils.isEmpty(body)){
                                byte[] b = Base64.decode(body, Base64.DEFAULT);
                                String str = new String(b);
                                Logger.debug("paystate:" + str);
                                JSONObject jsonObject = new JSONObject(str);
                                ApiResponse apiResponse = new ApiResponse();
                                apiResponse.state = jsonObject.getJSONObject("state");
                                // A reply missing state or data throws a JSONException and ends in
                                // the generic error path.
                                apiResponse.data = jsonObject.getJSONObject("data");
                                if (apiResponse.state.getInt("code") == 1) {
                                    // The data object travels in message.obj rather than in a
                                    // shared field, so the handler reads exactly this reply.
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = apiResponse.data;
                                    handler.sendMessage(message);
                                } else {
                                    // The server's msg, or "" if absent, becomes the failure text.
                                    errorMessage = apiResponse.state.optString("msg");
                                    handler.sendEmptyMessage(2);

                                }

                            } else {
                                errorMessage = "获取支付方式出错！";
                                handler.sendEmptyMessage(2);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "获取支付方式出错！";
                            handler.sendEmptyMessage(2);

                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        // Network failures report the same channel-lookup error text as parse
                        // failures.
                        errorMessage = "获取支付方式出错！";
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);
                    }
                });
            } catch (Exception e) {
                // Catches failures while building or posting the request, such as a null payParam,
                // and reports them as message 2.
                e.printStackTrace();
                errorMessage = "获取支付方式出错！";
                handler.sendEmptyMessage(2);
            }

        }

    }


    public class ChannelHandler extends ActivityHandler {

        public ChannelHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onHandleMessage(Message msg, int type) {

            switch (type) {
                case 1:
                    try {
                        // The cast relies on message 1 always carrying the data JSONObject from
                        // the success branch.
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // orderChannel "1" shows a choice of payment ways. Any other value,
                        // including a missing key (optString gives ""), pays directly.
                        if (jsonObject.optString("orderChannel").equals("1")) {
                            //显示支付弹框
                            JSONObject jsonWay = jsonObject.getJSONObject("way");
                            // Each key of the way object becomes one choice. For example, way
                            // {"a":…,"b":…} gives the list [a, b].
                            Iterator<String> it = jsonWay.keys();
                            ArrayList<String> list = new ArrayList<>();
                            while (it.hasNext()) {
                                list.add(it.next());
                            }
                            Logger.debug("list:"+list);
                            // The dialog gets payTag, payExtra, the list of ways and the callback;
                            // payParam is not passed.
                            SdkManager.getInstance().showPayDialog(payTag, payExtra, list, callBack);
                        } else {
                            // 固定
                            SdkManager.getInstance().startPay(payTag, payExtra, payParam, callBack);

                        }
                    } catch (JSONException e) {
                        // A missing or non-object way value ends here: the exception is only
                        // printed and the callback is not called.
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    // Reports code -2 with the errorMessage set just before message 2 was sent.
                    callBack.onFailed(-2, errorMessage);
                    break;
            }
        }
    }
}
