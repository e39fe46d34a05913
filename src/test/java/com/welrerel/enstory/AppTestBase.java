package com.welrerel.enstory;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welrerel.enstory.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in on a free port, points the app at it, and starts each test logged out. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        App.serverUrl = server.baseUrl();
        App.sIsLogin = false;
        App.sUserInfoEntity = new com.welrerel.enstory.bean.UserInfoEntity();
        CourseHolder.Companion.getCourses().clear();
        PreferenceHelper.PrefsStore.putBoolean("isFirstAgreement", false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers come from the server on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
