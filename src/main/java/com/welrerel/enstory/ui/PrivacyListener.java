/*
 * Privacy dialog callback for the splash screen: acceptance records consent, starts analytics and
 * moves the splash flow on to permissions, while rejection only reports refusal.
 */
package com.welrerel.enstory.ui;

import common.log.util.Logger;

import com.dotools.privacy.PrivacyDialog;
import com.dotools.umlibrary.UMPostUtils;
import com.welrerel.enstory.utils.PreferenceHelper;

class PrivacyListener implements PrivacyDialog.OnPolicyListener {
    final SplashActivity activity;

    PrivacyListener(SplashActivity splashActivity) {
        activity = splashActivity;
    }


    @Override
    public void onPolicyRejected() {
        // Only the refusal is reported; nothing here moves the splash flow on.
        UMPostUtils.INSTANCE.submitPolicyGrant(activity,false);
    }

    @Override
    public void onPolicyAccepted() {
        // SplashActivity shows the dialog only while this key reads true (default true), so
        // writing false skips it on later launches.
        PreferenceHelper.PrefsStore.putBoolean("isFirstAgreement", false);
        Logger.debug("APPLICATION 初始化第三方SDK");
        UMPostUtils.INSTANCE.init(activity);
        UMPostUtils.INSTANCE.setDebugLog(false);
        UMPostUtils.INSTANCE.submitPolicyGrant(activity,true);
        // Runs after the SDK init so analytics is ready before the permission step and the ad.
        activity.requestPermissions();
    }
}
