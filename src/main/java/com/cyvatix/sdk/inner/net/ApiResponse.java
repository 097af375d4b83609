package com.cyvatix.sdk.inner.net;

import org.json.JSONObject;

/**
 * 接口返回: the decoded reply {state:{code,msg},data:{...}}.
 */
public class ApiResponse {

    public JSONObject state;
    public JSONObject data;
}
