/*
 * Tests WeChat login. The login button hands an auth request to the WeChat SDK only when WeChat is
 * installed. A successful answer loads the user's saved history and opens a screen chosen by the
 * login screen's from extra, while an empty code or a stopped server leaves the user logged out.
 * answer builds LoginWXActivity with that extra, then WXEntryActivity, and passes it a
 * SendAuth.Resp whose code names the account. One test swaps in a logger that collects what the
 * SDK writes.
 */
package com.welrerel.enstory;

import static org.junit.Assert.*;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.utils.ILog;
import com.tencent.mm.opensdk.utils.Log;
import com.welrerel.enstory.manager.AccountManager;
import com.welrerel.enstory.mvp.model.CourseRepository;
import com.welrerel.enstory.ui.LoginWXActivity;
import com.welrerel.enstory.ui.main.MainActivity;
import com.welrerel.enstory.ui.my.ConvertVipActivity;
import com.welrerel.enstory.ui.pay.BuyActivity;
import com.welrerel.enstory.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WeChatLoginTest extends AppTestBase {
    /**
     * Collects every SDK log message, one per line, so the test can search for the sendReq trace.
     */
    private final StringBuilder sdkLog = new StringBuilder();

    @After
    public void restoreLog() {
        // Removes the collecting logger after every test so that later tests do not write into
        // this instance's buffer.
        Log.setLogImpl(null);
    }

    /** WeChat answers the login screen (opened with the "from" extra) with the code. */
    private WXEntryActivity answer(String from, String code) {
        Intent intent = new Intent().putExtra("from", from);
        // The login screen is built before the entry activity handles the answer. The origin test
        // later checks this same screen, through LoginWXActivity.Companion, for being finished.
        Robolectric.buildActivity(LoginWXActivity.class, intent).setup();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        lastStarted();
        entry.onResp(resp);
        return entry;
    }

    private String loginFrom(String from) {
        AccountManager.getInstance().quitLogin();
        answer(from, "vipuser");
        waitFor(() -> App.sIsLogin);
        return lastStarted().getComponent().getClassName();
    }

    @Test
    public void buttonSendsAuthRequestToWeChat() {
        // All five log levels go through v, so a message at any level lands in sdkLog.
        Log.setLogImpl(new ILog() {
            public void v(String tag, String msg) { sdkLog.append(msg).append('\n'); }
            public void d(String tag, String msg) { v(tag, msg); }
            public void i(String tag, String msg) { v(tag, msg); }
            public void w(String tag, String msg) { v(tag, msg); }
            public void e(String tag, String msg) { v(tag, msg); }
        });
        LoginWXActivity login = Robolectric.buildActivity(LoginWXActivity.class).setup().get();
        login.findViewById(R.id.btn_wx_login).performClick();
        assertEquals("手机中未安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Without WeChat installed, a toast asks the user to install it and nothing is sent. After
        // installWeChat, the same click logs a sendReq with req type 1.
        assertFalse(sdkLog.toString().contains("sendReq"));

        installWeChat();
        login.findViewById(R.id.btn_wx_login).performClick();
        assertTrue(sdkLog.toString(), sdkLog.toString().contains("sendReq, req type = 1"));
    }

    @Test
    public void loginLoadsHistoryAndOpensScreenByOrigin() {
        // History is saved for u_vipuser before the login, so a successful login must load c3 into
        // CourseHolder.
        new CourseRepository(RuntimeEnvironment.getApplication())
                .saveHistory("[{\"courseId\":\"c3\"}]", "u_vipuser");
        // A null origin opens MainActivity, "pay" opens BuyActivity and "vip" opens
        // ConvertVipActivity. Each loginFrom logs out first so that every answer is a fresh login.
        assertEquals(MainActivity.class.getName(), loginFrom(null));
        assertEquals("c3", CourseHolder.Companion.getCourses().get(0).courseId);
        assertTrue(LoginWXActivity.Companion.getInstance().isFinishing());
        assertEquals(BuyActivity.class.getName(), loginFrom("pay"));
        assertEquals(ConvertVipActivity.class.getName(), loginFrom("vip"));
    }

    @Test
    public void failedLoginClosesEntryLoggedOut() {
        // The first answer fails with an empty code and the second with the server stopped. In
        // both cases the entry activity finishes, and App.sIsLogin is false at the end.
        WXEntryActivity entry = answer(null, "");
        waitFor(entry::isFinishing);
        server.stop();
        WXEntryActivity offline = answer(null, "alice");
        waitFor(offline::isFinishing);
        assertFalse(App.sIsLogin);
    }
}
