/*
 * Splash ad callbacks that hand control back to SplashActivity's navigation latch.
 */
package com.welrerel.enstory.ui;

import com.vallelia.news.splashlibrary.listener.SplashEventListener;

class SplashListener implements SplashEventListener {
    final SplashActivity activity;
    SplashListener(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void onFail() {
        // On failure the latch is forced open first, so navigation happens even if the activity
        // had not armed it yet.
        activity.canNavigate = true;
        activity.navigateToMain();
    }

    @Override
    public void onClick() {
        // Click, skip and success go through the normal latch and may only arm it.
        activity.navigateToMain();
    }

    @Override
    public void onSkip() {
        activity.navigateToMain();
    }

    @Override
    public void onSuccess() {
        activity.navigateToMain();
    }
}
