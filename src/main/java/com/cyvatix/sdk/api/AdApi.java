/*
 * Sends fire-and-forget reports to the ad server: the ad list for a list id, plus watched, shown
 * and clicked events keyed by request id. Each method builds a small JSON body and posts it
 * through OkHttpUtils to its own endpoint. Apart from uploadAdList logging the decoded reply, each
 * ignores the result. Exceptions while building or sending are printed and swallowed, so no method
 * reports failure to its caller.
 */
package com.cyvatix.sdk.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvatix.sdk.log.Logger;
import com.cyvatix.sdk.inner.net.HttpUtility;
import com.cyvatix.sdk.inner.okhttp.OkHttpCallback;
import com.cyvatix.sdk.inner.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdApi extends HttpUtility {

    /**
     * Sends the ad list together with its listId; the server reply is only logged.
     */
    public void uploadAdList(Activity activity, JSONArray adList, String listId) {
        try {

            JSONObject paramsJson = new JSONObject();
            // The array goes out as its JSON string rather than a nested array; for example
            // ["a","b"] is sent as the string "[\"a\",\"b\"]". A null adList throws here, and the
            // catch below only prints it.
            paramsJson.put("adList", adList.toString());
            paramsJson.put("listId", listId);
            Logger.error("params list:" + paramsJson.toString());
            OkHttpUtils.request(activity, "sdk/ad/listSub/", paramsJson, new OkHttpCallback() {
                @Override
                public void onResult(String action, String msg) {
                    super.onResult(action, msg);

                    // The reply is decoded from Base64 and logged; nothing is parsed or returned.
                    if (!TextUtils.isEmpty(msg)) {
                        byte[] base64Bytes = Base64.decode(msg, Base64.DEFAULT);
                        String msgData = new String(base64Bytes);
                        Logger.error("msg:" + msgData);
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

    /**
     * Reports that the ad for reqId was watched; the reply is not read.
     */
    public void notifyAdWatched(Activity activity, String reqId) {
        try {

            JSONObject paramsJson = new JSONObject();
            paramsJson.put("reqId", reqId);
            OkHttpUtils.request(activity, "sdk/ad/adWatchedNotify/", paramsJson, new OkHttpCallback() {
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
                    super.onResponse(call, response);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown events carry typeId alongside reqId; the reply is not read.
     */
    public void notifyAdShown(Activity activity, String typeId, String reqId) {
        try {

            JSONObject paramsJson = new JSONObject();
            paramsJson.put("reqId", reqId);
            paramsJson.put("typeId", typeId);
            OkHttpUtils.request(activity, "sdk/ad/adShowNotify/", paramsJson, new OkHttpCallback() {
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
                    super.onResponse(call, response);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click report keyed only by reqId, with the same silent handling as the other notifications.
     */
    public void notifyAdClicked(Activity activity, String reqId) {
        try {

            JSONObject paramsJson = new JSONObject();
            paramsJson.put("reqId", reqId);
            OkHttpUtils.request(activity, "sdk/ad/adClickNotify/", paramsJson, new OkHttpCallback() {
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
                    super.onResponse(call, response);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
