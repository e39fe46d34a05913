// Stand-in for the ad aggregator's in-app browser: opens the address with an ACTION_VIEW intent.
package api.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class API_WebView {

    private static final API_WebView INSTANCE = new API_WebView();

    public static API_WebView getInstance() {
        return INSTANCE;
    }

    public void startWebViewActivity(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
