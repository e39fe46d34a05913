// Stand-in for the Tencent X5 WebViewClient: the callbacks the app overrides, called by com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.sdk;

public class WebViewClient {

    public void onPageFinished(WebView view, String url) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
