/*
 * Opens the pay page by posting the price from the shared pay parameters as form data into a
 * WebView, printing and swallowing any exception.
 */
package com.cyvatix.sdk.api;

import android.webkit.WebView;

import com.cyvatix.sdk.facade.SdkManager;
import com.cyvatix.sdk.inner.base.AdBaseConfig;
import com.cyvatix.sdk.inner.net.HttpUtility;

public class WebPayApi extends HttpUtility {

    public void postPayUrl(WebView webView) {
        try {
            AdBaseConfig mAdBaseConfig = SdkManager.getInstance().getConfig();
            String price = String.valueOf(mAdBaseConfig.payParam.getPrice());
            // The body holds only the price; for example, if getPrice() returns 6, the bytes sent
            // are "&money=6".
            String params = "&money=" + price;
            webView.postUrl(mAdBaseConfig.payParam.getPayUrl(), params.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
