// Stand-in for the ad aggregator's Kuaishou splash loader: ads are not rebuilt, so it answers at once that there is no ad.
package api.txSplash;

import android.widget.FrameLayout;

public class Splash_API_KS {

    public interface SplashListener {
        void onClick();

        void onDismissed();

        void onDownloadTipsCancel();

        void onDownloadTipsDismiss();

        void onDownloadTipsShow();

        void onFailed(int code, String msg);

        void onLoaded();

        void onPresent();

        void onSkipped();
    }

    private static final Splash_API_KS INSTANCE = new Splash_API_KS();

    public static Splash_API_KS getInstance() {
        return INSTANCE;
    }

    public void loadSplashKS(FrameLayout container, long posId, SplashListener listener) {
        listener.onFailed(-1, "no ad");
    }
}
