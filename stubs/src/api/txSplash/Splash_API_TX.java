// Stand-in for the ad aggregator's GDT (Tencent) splash loader: ads are not rebuilt, so it answers at once that there is no ad.
package api.txSplash;

import android.widget.FrameLayout;

public class Splash_API_TX {

    public interface SplashListener {
        void onClick();

        void onDismissed();

        void onFailed(String code, String msg);

        void onLoaded();

        void onPresent();
    }

    private static final Splash_API_TX INSTANCE = new Splash_API_TX();

    public static Splash_API_TX getInstance() {
        return INSTANCE;
    }

    public void SplashTx(FrameLayout container, String posId, SplashListener listener) {
        listener.onFailed("-1", "no ad");
    }
}
