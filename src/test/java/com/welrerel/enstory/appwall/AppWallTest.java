/*
 * Tests the app wall screen against the test server. A good answer loads the wall page into the
 * web view and hides the refresh view, and the back view walks the web history before the screen
 * closes. A rejected or failed answer shows the refresh view. AppWallConfig is a single shared
 * instance, so its API URL is read when the test object is built and restored after each test. The
 * last test leaves the screen before the request fails and expects no toast.
 */
package com.welrerel.enstory.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.bratalia.appwall.AppWallActivity;
import com.bratalia.appwall.AppWallConfig;
import com.bratalia.appwall.R;
import com.welrerel.enstory.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class AppWallTest extends AppTestBase {
    private final AppWallConfig config = AppWallConfig.Companion.getInstance();
    /**
     * Captured when the test instance is built, before any test changes the URL.
     */
    private final String defaultApiUrl = config.getApiUrl();

    @After
    public void resetApiUrl() {
        config.setApiUrl(defaultApiUrl);
    }

    @Test
    public void showsTheWallPageAndBackWalksTheHistoryThenCloses() {
        config.setApiUrl(server.baseUrl() + "appwall/getinfo?");
        AppWallActivity wall = Robolectric.buildActivity(AppWallActivity.class).setup().get();
        WebView web = wall.findViewById(R.id.app_wall_x5);
        String page = server.baseUrl() + "files/appwall.html";
        // The page loads asynchronously. Waiting until the shadow's last loaded URL is
        // appwall.html shows that the answer from getinfo pointed at that page.
        waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(View.GONE, wall.findViewById(R.id.app_wall_refresh).getVisibility());

        // Robolectric's web view keeps no history of its own: the loaded page and a followed link
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory(server.baseUrl() + "files/appwall2.html");
        // With two history entries, the back view returns to the first page and keeps the screen
        // open. onBackPressed from there closes the screen.
        wall.findViewById(R.id.app_wall_back).performClick();
        assertEquals(page, web.getOriginalUrl());
        assertFalse(wall.isFinishing());
        wall.onBackPressed();
        assertTrue(wall.isFinishing());
    }

    private static void awaitRefresh() {
        AppWallActivity wall = Robolectric.buildActivity(AppWallActivity.class).setup().get();
        View refresh = wall.findViewById(R.id.app_wall_refresh);
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRejectedOrFailedAnswerOffersRefresh() {
        // The first wall gets a query the server rejects and the second finds the server stopped.
        // Each fresh wall must end up showing the refresh view.
        config.setApiUrl(server.baseUrl() + "appwall/getinfo?without=");
        awaitRefresh();
        config.setApiUrl(server.baseUrl() + "appwall/getinfo?");
        server.stop();
        awaitRefresh();
    }

    @Test
    public void aFailedAnswerAfterLeavingTheWallIsDropped() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) { // takes the request, answers nothing
            config.setApiUrl("http://localhost:" + silent.getLocalPort() + "/appwall/getinfo?");
            ActivityController<AppWallActivity> wall = Robolectric.buildActivity(AppWallActivity.class).setup();
            View refresh = wall.get().findViewById(R.id.app_wall_refresh);
            // The activity is destroyed while the request is still open. Closing the socket then
            // makes the request fail. The refresh view still becomes visible, but no toast is
            // raised for the screen that is gone.
            wall.pause().stop().destroy();
            silent.close(); // the request fails now, after the user has left
            waitFor(() -> refresh.getVisibility() == View.VISIBLE);
            assertNull(ShadowToast.getLatestToast());
        }
    }
}
