/*
 * Types codes into the VIP and coupon redemption screens and checks the resulting toast, status or
 * error dialog and whether the screen closes afterwards.
 */
package com.welrerel.enstory.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.welrerel.enstory.AppTestBase;
import com.welrerel.enstory.R;
import com.welrerel.enstory.dialog.CodeStatusDialog;
import com.welrerel.enstory.dialog.VipCodeDialog;
import com.welrerel.enstory.dialog.VipCodeErrorDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ConvertByHandTest extends AppTestBase {
    private static void enter(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.convert_edit)).setText(code);
        screen.findViewById(R.id.convert_btn).performClick();
    }

    /**
     * Matches with isInstance, so a subclass of the requested dialog type is also accepted.
     */
    private static Dialog awaitDialog(Class<? extends Dialog> type) {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.msg_txt)).getText().toString();
    }

    @Test
    public void vipCode() {
        login("typist");
        ConvertVipActivity screen = Robolectric.buildActivity(ConvertVipActivity.class).setup().get();
        // A single space counts as empty input and only gives a toast asking for a code.
        enter(screen, " ");
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        enter(screen, "VIPOLD2020");
        Dialog error = awaitDialog(VipCodeErrorDialog.class);
        assertEquals("兑换码已过期", message(error));
        // Dismissing the error dialog lets the next entry's dialog be recognised as a new one.
        error.findViewById(R.id.ok_txt).performClick();
        enter(screen, "VIPCODE31");
        awaitDialog(VipCodeDialog.class).findViewById(R.id.btn_viptime).performClick();
        // Confirming the VIP time on the success dialog closes the redemption screen.
        assertTrue(screen.isFinishing());
        // the empty entry sent nothing: only the two answers made dialogs
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void coupon() {
        login("typist");
        ConvertCouponActivity screen = Robolectric.buildActivity(ConvertCouponActivity.class).setup().get();
        enter(screen, "COUPONUSED");
        assertEquals("优惠券已被兑换", message(awaitDialog(CodeStatusDialog.class)));
        enter(screen, "COUPON8888");
        // A successful coupon closes the screen and then shows a "兑换成功" toast.
        waitFor(screen::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
    }
}
