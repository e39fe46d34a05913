// Stand-in for the ad aggregator's Toutiao (Pangle) splash loader: ads are not rebuilt, so it answers at once that there is no ad.
package api.txSplash;

import android.content.Context;
import android.view.View;

public class Splash_API_TT {

    public interface SplashListener {
        void onClicked(View view, int type);

        void onError(int code, String msg);

        void onLoaded(View view);

        void onShow(View view, int type);

        void onSkip();

        void onTimeOver();

        void onTimeout();
    }

    private static final Splash_API_TT INSTANCE = new Splash_API_TT();

    public static Splash_API_TT getInstance() {
        return INSTANCE;
    }

    public void LoadSplash(Context context, String appId, String posId, int width, int height,
                           int fetchTimeoutMs, SplashListener listener) {
        listener.onError(-1, "no ad");
    }
}
