/*
 * Copies redemption codes onto the clipboard and checks which dialog MainActivity shows when it
 * resumes: a VIP code needing login, a coupon, and codes the server reports as unusable. resume()
 * reuses one activity controller for the whole test, so each later call pauses and resumes the
 * same activity to trigger the check again. resumeFor records the latest dialog beforehand and
 * waits until a different one appears, so every step of a test depends on the dialogs of the steps
 * before it.
 */
package com.welrerel.enstory.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welrerel.enstory.App;
import com.welrerel.enstory.AppTestBase;
import com.welrerel.enstory.R;
import com.welrerel.enstory.dialog.ClipDialog;
import com.welrerel.enstory.dialog.CodeStatusDialog;
import com.welrerel.enstory.dialog.LoginPromptDialog;
import com.welrerel.enstory.dialog.VipCodeAbandonDialog;
import com.welrerel.enstory.dialog.VipCodeFindLoginDialog;
import com.welrerel.enstory.dialog.VipTimeDialog;
import com.welrerel.enstory.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Codes in the clipboard, checked 0.5 s after MainActivity resumes (the agreement is accepted). */
public class ClipboardCodeTest extends AppTestBase {
    /**
     * Null until the first resume() builds the activity; afterwards the same controller is reused.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void vipHelpAlreadySeen() {
        PreferenceHelper.PrefsStore.putBoolean("isshowvipcodedialog", true);
    }

    /**
     * Replaces the primary clip with unlabelled plain text, so each call overrides any earlier
     * code.
     */
    private static void clip(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** Starts or resumes MainActivity and lets the code check run. */
    private void resume() {
        // The 500 ms of looper time cover the delay before the clipboard check.
        main = main == null ? Robolectric.buildActivity(MainActivity.class).setup() : main.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Compares with getClass(), so a subclass of the expected dialog type fails the check.
     */
    private Dialog resumeFor(Class<? extends Dialog> type) {
        Dialog before = ShadowDialog.getLatestDialog();
        resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertEquals(type, ShadowDialog.getLatestDialog().getClass());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void vipCodeAsksToLogInAndIsRedeemedOnceLoggedInThenNotOfferedAgain() {
        // The code sits between ¥ signs inside other text; with nobody logged in, the login prompt
        // appears, and closing it leads to the abandon dialog.
        clip("复制¥VIPCODE31¥打开");
        resumeFor(VipCodeFindLoginDialog.class).findViewById(R.id.close_txt).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipCodeAbandonDialog);

        login("clipper");
        ViewPager pager = main.get().findViewById(R.id.home_vp);
        // The pager starts on item 2 so that the later check for item 0 shows that redeeming moved
        // it back to the first page.
        pager.setCurrentItem(2);
        resumeFor(ClipDialog.class).findViewById(R.id.btn_add).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipTimeDialog);
        // 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms; the validity must end later than that from
        // now.
        long days30 = 30L * 24 * 60 * 60 * 1000;
        assertTrue(App.sUserInfoEntity.getData().getUserValidityTime() > System.currentTimeMillis() + days30);
        assertEquals(0, pager.getCurrentItem());

        // The clipboard still holds the same code; after half a second of wall-clock time the
        // latest dialog must still be the redeemed one, so the code is not offered a second time.
        Dialog redeemed = ShadowDialog.getLatestDialog();
        resume();
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertSame(redeemed, ShadowDialog.getLatestDialog());
    }

    @Test
    public void couponAsksToLogInAndIsRedeemedOnceLoggedIn() {
        // Uses the fullwidth ￥ as its delimiter, unlike the ¥ in the other tests.
        clip("￥COUPON8888￥");
        resumeFor(LoginPromptDialog.class);
        login("clipper");
        resume();
        // The only sign of success is the code appearing in this user's coupon list on the server.
        waitFor(() -> server.users.get("clipper").coupons.contains("COUPON8888"));
    }

    @Test
    public void unusableCodesShowTheirStatus() {
        // Each pair holds a code and the status message its dialog must show; all pairs run
        // against the same activity, one after another.
        String[][] cases = {{"VIPOLD2020", "兑换码已过期"}, {"VIPUSED999", "兑换码已被兑换"},
                {"COUPONUSED", "优惠券已被兑换"}, {"NOSUCHCODE", "兑换码不存在"}};
        for (String[] code : cases) {
            clip("¥" + code[0] + "¥");
            Dialog status = resumeFor(CodeStatusDialog.class);
            assertEquals(code[1], ((TextView) status.findViewById(R.id.msg_txt)).getText().toString());
            status.findViewById(R.id.ok_txt).performClick();
        }
    }
}
