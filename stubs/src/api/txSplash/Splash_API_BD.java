// Stand-in for the ad aggregator's Baidu splash loader: ads are not rebuilt, so it answers at once that there is no ad.
package api.txSplash;

import android.widget.FrameLayout;

public class Splash_API_BD {

    public interface SplashListener {
        void onClick();

        void onDismissed();

        void onFailed(String msg);

        void onLpClosed();

        void onPresent();
    }

    private static final Splash_API_BD INSTANCE = new Splash_API_BD();

    public static Splash_API_BD getInstance() {
        return INSTANCE;
    }

    public void LoadSplash(FrameLayout container, String appId, String posId, SplashListener listener) {
        listener.onFailed("no ad");
    }
}
