// Stand-in for a helper class of the app's libraries: saves objects as JSON, opens links in the browser, checks the network.
package lib.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.gson.Gson;

public class CommonUtils {
    private static final String PREFS = "helper_store";

    /** Saves obj as JSON under key; does nothing when no application is running. */
    public static void saveObject(Object obj, String key) {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return;
        }
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(key, new Gson().toJson(obj))
                .apply();
    }

    /** Opens url in the browser. */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Whether a network is connected. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
