/*
 * Drives the app from its launcher intent to the first screen that starts nothing further. The
 * loop builds the activity named by the current intent and presses the positive button of an alert
 * dialog if one is showing. It then runs the main looper and follows the next intent that activity
 * started. When no intent comes back, the variable activity holds the final screen, which is
 * printed and drawn. The app wall API URL is pointed at the local server before any activity is
 * built.
 */
package com.welrerel.enstory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bratalia.appwall.AppWallConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The README's start command (not a test): the backend stand-in on port 8377, then the manifest's
 * launcher activity under Robolectric, run through the privacy dialog and the splash. It prints the
 * resumed activity and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The server is stopped in finally so that port 8377 is freed even when a launch step
        // throws.
        BackendServer server = BackendServer.start(8377);
        try {
            AppWallConfig.Companion.getInstance().setApiUrl(server.baseUrl() + "appwall/getinfo?");
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = null;
            while (intent != null) {
                // Class.forName with asSubclass turns the intent's component name into an Activity
                // class, and asSubclass throws ClassCastException for a class that is not an
                // Activity.
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                // Only a dialog that is still showing is answered, and its title and positive
                // button label are printed before the click.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " -> " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                // 100 rounds of 100 ms each give about 10 s of looper time. The real 30 ms sleeps
                // give background threads time to post results back to the main thread before the
                // next round.
                for (int i = 0; i < 100; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(30);
                }
                // A null intent ends the loop and leaves activity set to the last screen built.
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("Resumed activity: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            // The decor view's laid-out width and height set the bitmap size, and NATIVE graphics
            // mode is what makes draw paint real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory. PNG is lossless, so the quality value
            // of 100 has no effect.
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screenshot.png");
        } finally {
            server.stop();
        }
    }
}
