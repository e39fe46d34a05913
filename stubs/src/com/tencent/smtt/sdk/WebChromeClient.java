// Stand-in for the Tencent X5 WebChromeClient: the progress callback the app overrides.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
