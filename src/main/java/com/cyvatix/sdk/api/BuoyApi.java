/*
 * Talks to the server about the floating buoy. reportBuoyClick posts a click event with an empty
 * body and only logs the response. queryPoint fetches point data, stores it in the shared
 * FloatBean singleton and, on success, forwards it to the caller's Handler. Both methods swallow
 * exceptions and never report failure, so queryPoint's handler only ever receives a what == 1
 * message.
 */
package com.cyvatix.sdk.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvatix.sdk.log.Logger;
import com.cyvatix.sdk.inner.bean.FileBean;
import com.cyvatix.sdk.inner.bean.FloatBean;
import com.cyvatix.sdk.inner.net.ApiResponse;
import com.cyvatix.sdk.inner.net.HttpUtility;
import com.cyvatix.sdk.inner.okhttp.OkHttpCallback;
import com.cyvatix.sdk.inner.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BuoyApi extends HttpUtility {

    //浮标图标点击
    public void reportBuoyClick(Activity activity) {


        // Fire-and-forget: the reply body is not read, and the raw Response is only logged at
        // debug level.
        try {
            JSONObject paramsJson = new JSONObject();
            OkHttpUtils.request(activity, "buoy/event/click/", paramsJson, new OkHttpCallback() {
                @Override
                public void onResult(String action, String msg) {
                    super.onResult(action, msg);

                }

                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Logs the Response object's string form before handing it to the base class.
                    Logger.debug(""+response);
                    super.onResponse(call, response);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 查询积分
     */
    public void queryPoint(Activity activity, final FileBean fileBean, final Handler handler) {

        // Reads gsId and appId from the FileBean for the request body; the reply is handled in
        // onResult below.
        try {
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("", fileBean.getGsId());
            paramsJson.put("", fileBean.getAppId());
            paramsJson.put("", "1");
            OkHttpUtils.request(activity, "", paramsJson, new OkHttpCallback() {
                @Override
                public void onResult(String action, String msg) {
                    super.onResult(action, msg);
                    try {
                        // An empty reply is dropped without sending any message to the handler.
                        if (!TextUtils.isEmpty(msg)) {
                            ApiResponse httpResultData = new ApiResponse();
                            byte[] base64Bytes = Base64.decode(msg, Base64.DEFAULT);
                            String msgData = new String(base64Bytes);
                            JSONObject msgJson = new JSONObject(msgData);
                            httpResultData.state = msgJson.getJSONObject("state");
                            // state and data must both be JSON objects; otherwise JSONException is
                            // thrown, only printed, and no message is sent.
                            httpResultData.data = msgJson.getJSONObject("data");
                            Logger.error("=========httpResultData.data:" + httpResultData.data);
                            //请求结果
                            int code = httpResultData.state.optInt("code");
                            // Both values are read and written to FloatBean before the code is
                            // checked, so the singleton is updated even when code is not 1; a
                            // missing field throws and skips both the update and the message.
                            String point = httpResultData.data.getString("point");
                            String gameCentreNumber = httpResultData.data.getString("xp_game_num");
                            FloatBean floatBean = FloatBean.getInstance();
                            floatBean.setPoint(point);
                            floatBean.setXp_game_num(gameCentreNumber);
                            // Only code 1 produces a message: what = 1, with the two values as
                            // strings in the Bundle under "point" and "xp_game_num".
                            if (code == 1) {
                                Message message = new Message();
                                Bundle bundle =new Bundle();
                                message.what = 1;
                                bundle.putString("point",point);
                                bundle.putString("xp_game_num",gameCentreNumber);
                                message.setData(bundle);
                                // sendMessage hands the message to the caller's Handler, so the
                                // caller's code runs on that handler's looper.
                                handler.sendMessage(message);
                            }
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }


                }

                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }




}
