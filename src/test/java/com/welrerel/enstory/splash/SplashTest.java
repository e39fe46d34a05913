/*
 * Drives SplashActivity under Robolectric through five situations: the first-launch privacy
 * dialog, the countdown and its skip label, an adaptive launcher icon, the countdown ending while
 * paused, and having no network. Each test builds the activity and idles the main looper so that
 * work posted during creation runs. It then reads back the skip label, the latest alert dialog,
 * the events kept in UMPostUtils.INSTANCE and the next activity the splash started. firstLaunch
 * must run before the activity is built, because the stored agreement flag and the cleared policy
 * grant decide whether the dialog shows.
 */
package com.welrerel.enstory.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.widget.TextView;

import com.dotools.umlibrary.UMPostUtils;
import com.welrerel.enstory.AppTestBase;
import com.welrerel.enstory.R;
import com.welrerel.enstory.ui.SplashActivity;
import com.welrerel.enstory.ui.main.MainActivity;
import com.welrerel.enstory.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

public class SplashTest extends AppTestBase {
    /**
     * Stores the agreement flag as true and clears the policy grant before setup(), so the
     * activity starts in its first-launch state; the idle lets the dialog posted during creation
     * be showing when this returns.
     */
    private SplashActivity firstLaunch() {
        PreferenceHelper.PrefsStore.putBoolean("isFirstAgreement", true);
        UMPostUtils.INSTANCE.setPolicyGranted(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static String skipText(SplashActivity splash) {
        return ((TextView) splash.findViewById(R.id.skipText)).getText().toString();
    }

    /**
     * Passes only if the splash both started MainActivity and is finishing, so a MainActivity
     * started with the splash left open still fails.
     */
    private static void assertStartedMain(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void acceptingThePrivacyDialogStoresItAndStartsTheSplash() {
        SplashActivity splash = firstLaunch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Before the dialog is answered no "flash_start" event exists, so the splash itself has
        // not started yet.
        assertFalse(UMPostUtils.INSTANCE.getEvents().contains("flash_start"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The read uses true as its default, so it gives false only if accepting wrote false into
        // the store.
        assertFalse(PreferenceHelper.PrefsStore.getBoolean("isFirstAgreement", true));
        assertEquals(Boolean.TRUE, UMPostUtils.INSTANCE.getPolicyGranted());
        assertTrue(UMPostUtils.INSTANCE.getEvents().contains("flash_start"));
        // The countdown begins at 5 right after acceptance, and the splash stays open.
        assertEquals("跳过 5", skipText(splash));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void rejectingThePrivacyDialogReportsItAndCloses() {
        SplashActivity splash = firstLaunch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, UMPostUtils.INSTANCE.getPolicyGranted());
        // Rejecting leaves the flag true, so the dialog would show again on the next launch; the
        // grant is recorded as FALSE rather than left null.
        assertTrue(PreferenceHelper.PrefsStore.getBoolean("isFirstAgreement", true));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void countdownCountsDownAndSkipOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("跳过 5", skipText(splash));
        // Two seconds of looper time take the label from 5 to 3, one step per second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("跳过 3", skipText(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A tap on the label before the countdown ends opens MainActivity at once.
        splash.findViewById(R.id.skipText).performClick();
        assertStartedMain(splash);
    }

    @Test
    public void anAdaptiveLauncherIconStillShowsTheSplash() {
        // Registers an AdaptiveIconDrawable as the package's unbadged icon; the test passes only
        // if the splash still reaches the "跳过 5" label with that icon in place.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setUnbadgedApplicationIcon(
                "com.welrerel.enstory", new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(Color.BLUE)));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("跳过 5", skipText(splash));
    }

    @Test
    public void splashEndingWhilePausedOpensMainOnResume() {
        // setup() runs the activity through resume; the 7 seconds spent paused outrun the 5-second
        // countdown, but nothing may start until resume() is called.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.resume();
        assertStartedMain(controller.get());
    }

    @Test
    public void noNetworkOpensMainAtOnce() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Marks both mobile and Wi-Fi as DISCONNECTED so that the activity sees no connected
        // network of either type.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        // Only create() runs and the looper is never idled, so MainActivity must be started from
        // within onCreate itself, with a "no_internet" event logged.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertStartedMain(splash);
        assertTrue(UMPostUtils.INSTANCE.getEvents().contains("no_internet"));
    }
}
