// Stand-in for the common logging helper: every call goes to android.util.Log under one tag.
package common.log.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "EnStory";

    private Logger() {
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
