/*
 * Checks that the splash screen, after seven seconds of looper time, starts MainActivity, and that
 * a MainActivity built from that same intent has a pager with three pages.
 */
package com.welrerel.enstory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.welrerel.enstory.ui.SplashActivity;
import com.welrerel.enstory.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTestBase {
    @Test
    public void splashLeadsToMainWithThreePages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This advances the main looper by 7 s of fake time, so the splash's delayed work runs
        // without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.home_vp);
        assertEquals(3, pager.getAdapter().getCount());
    }
}
