/*
 * Exercises BuyActivity against the test backend: the price tiers it shows, what choosing each one
 * changes, the pay button with and without WeChat, the WeChat pay answer handled by
 * WXPayEntryActivity, the price for an expired user, the redirect when logged out, the exit
 * dialog, and a 502 answer. Orders and users are read back from the server object to see what the
 * app actually sent. Several tests change shared state such as the server's price list,
 * App.serverUrl or the WeChat SDK log, and rely on the test base and the @After method to undo it.
 */
package com.welrerel.enstory.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dotools.umlibrary.UMPostUtils;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.utils.ILog;
import com.tencent.mm.opensdk.utils.Log;
import com.welrerel.enstory.App;
import com.welrerel.enstory.AppTestBase;
import com.welrerel.enstory.R;
import com.welrerel.enstory.dialog.PurchaseExitDialog;
import com.welrerel.enstory.ui.LoginWXActivity;
import com.welrerel.enstory.ui.main.MainActivity;
import com.welrerel.enstory.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;

public class BuyTest extends AppTestBase {
    /**
     * Removes the logging proxy installed by the pay test so that later tests stop writing into
     * its list.
     */
    @After
    public void stopWeChatLog() {
        Log.setLogImpl(null);
    }

    private static String text(BuyActivity buy, int id) {
        return ((TextView) buy.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the view's background was inflated from, so selection state is
     * compared by drawable resource.
     */
    private static int drawable(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * A non-empty first price label means the tiers have arrived from the server.
     */
    private static BuyActivity open() {
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        waitFor(() -> !text(buy, R.id.price_0_txt).isEmpty());
        return buy;
    }

    @Test
    public void showsTheServerTiersAndEachChoiceSetsPricePeriodAndCoupon() {
        login("buyer1");
        BuyActivity buy = open();
        int[] layouts = {R.id.price_0_layout, R.id.price_1_layout, R.id.price_2_layout};
        int[] names = {R.id.price_0_name, R.id.price_1_name, R.id.price_2_name};
        int[] prices = {R.id.price_0_txt, R.id.price_1_txt, R.id.price_2_txt};
        // Per tier: its name, its price label, the total price, App.vipPeriod and the validity
        // text.
        String[][] expected = {{"月度会员", "￥30.0", "30.0", "月度", "有效期31天"},
                {"季度会员", "￥68.0", "68.0", "季度", "有效期90天"}, {"永久会员", "￥198.0", "198.0", "永久", "有效期永久"}};
        for (int t = 0; t < 3; t++) {
            assertEquals(expected[t][0], text(buy, names[t]));
            assertEquals(expected[t][1], text(buy, prices[t]));
        }
        // Before any click the total already shows 198.0, the third tier's price, so the last tier
        // is preselected.
        assertEquals("198.0", text(buy, R.id.price_txt));
        for (int t = 0; t < 3; t++) {
            buy.findViewById(layouts[t]).performClick();
            for (int o = 0; o < 3; o++) {
                assertEquals(o == t ? R.drawable.bg_price_option_selected : R.drawable.bg_price_option_normal,
                        drawable(buy.findViewById(layouts[o])));
            }
            assertEquals(expected[t][2], text(buy, R.id.price_txt));
            assertEquals(expected[t][3], App.vipPeriod);
            assertEquals(expected[t][4], text(buy, R.id.long_txt));
            View coupon = buy.findViewById(R.id.btn_get_coupon);
            // Only the third tier makes the coupon button clickable and gives it the enabled
            // background.
            assertEquals(t == 2, coupon.isClickable());
            assertEquals(t == 2 ? R.drawable.bg_coupon_btn_enabled : R.drawable.bg_coupon_btn_disabled, drawable(coupon));
        }
    }

    @Test
    public void fewerTiersHideTheMissingOptions() {
        login("buyer1");
        // The tier is removed before open(), and open() waits for the prices, so the screen is
        // built from the shorter list.
        server.prices.remove(2);
        BuyActivity two = open();
        assertEquals(View.VISIBLE, two.findViewById(R.id.price_1_layout).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.price_2_layout).getVisibility());
        server.prices.remove(1);
        BuyActivity one = open();
        assertEquals(View.GONE, one.findViewById(R.id.price_1_layout).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.price_2_layout).getVisibility());
    }

    @Test
    public void payPostsOneOrderPerTwoSecondsAndHandsItToWeChat() {
        List<String> weChatLog = new CopyOnWriteArrayList<>();
        // Records each SDK log call as its first two arguments joined by a space; the handler
        // returns null whatever add returns.
        Log.setLogImpl((ILog) Proxy.newProxyInstance(ILog.class.getClassLoader(), new Class<?>[]{ILog.class},
                (proxy, method, args) -> weChatLog.add(args[0] + " " + args[1]) ? null : null));
        login("buyer1");
        BuyActivity buy = open();
        View pay = buy.findViewById(R.id.pay_btn);
        pay.performClick();
        // Without WeChat installed, the first tap only gives this toast.
        assertEquals("手机中未安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        installWeChat();
        buy.findViewById(R.id.price_1_layout).performClick();
        // Two taps in a row must yield a single order and a single "perchase_click" event: the
        // second tap falls within two seconds of the first.
        pay.performClick();
        pay.performClick();
        waitFor(() -> weChatLog.stream().anyMatch(line -> line.contains("sendReq")));
        assertEquals(1, server.orders.size());
        BackendServer.Order order = server.orders.get(0);
        // The order carries the quarter tier's price as the text "68.0" together with its tier id.
        assertEquals("68.0", order.price);
        assertEquals("vip_quarter", order.afpId);
        assertEquals("u_buyer1", order.userId);
        assertEquals(1, Collections.frequency(UMPostUtils.INSTANCE.getEvents(), "perchase_click"));
    }

    @Test
    public void weChatPayAnswerCancelledLeavesUnpaidPaidMakesTheMyPageShowVip() {
        installWeChat();
        login("buyer1");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.getMyFragment().requireView().findViewById(R.id.buyLL).performClick();
        // BuyActivity is built from the intent the My page started, so it runs with whatever
        // extras MainActivity put in it.
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> !text(buy, R.id.price_0_txt).isEmpty());
        buy.findViewById(R.id.price_0_layout).performClick();
        buy.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> !server.orders.isEmpty());
        BackendServer.Order order = server.orders.get(0);
        assertEquals("vip_month", order.afpId);

        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // Called before the answer, so that the null check further down sees only starts made by
        // onResp.
        lastStarted();
        entry.onResp(cancelled);
        assertTrue(entry.isFinishing());
        assertEquals("支付失败或已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(App.Companion.isPaySuccess());
        assertNull(lastStarted());
        // A cancelled payment leaves the user's validity at 0.
        assertEquals(0, server.users.get("buyer1").userValidityTime);

        // The server grants the tier's VIP time before the app reports success, so the user info
        // MainActivity reloads already has the new end.
        server.markPaid(order.prepayid);
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        assertTrue(App.Companion.isPaySuccess());
        Intent back = lastStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isBuyOk", false));
        // The flags must be exactly CLEAR_TOP and SINGLE_TOP, which is why newIntent can deliver
        // the intent to the existing MainActivity.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        mainController.newIntent(back);
        // The month tier lasts 31 days: 31 × 86,400,000 = 2,678,400,000 ms added to now, formatted
        // as yyyy-MM-dd.
        String expected = "会员 " + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 31 * 86_400_000L)) + " 到期";
        TextView status = main.findViewById(R.id.vipStatusText);
        waitFor(() -> expected.equals(status.getText().toString()));
    }

    @Test
    public void afterExpiryTheLastTierCostsNinePointNineWithoutCouponOrCode() {
        installWeChat();
        login("expireduser");
        BuyActivity buy = open();
        // For this user the last tier costs 9.9, and the coupon and code layouts are hidden.
        assertEquals("￥9.9", text(buy, R.id.price_2_txt));
        assertEquals(View.GONE, buy.findViewById(R.id.coupon_layout).getVisibility());
        assertEquals(View.GONE, buy.findViewById(R.id.convert_vip_layout).getVisibility());
        buy.findViewById(R.id.price_2_layout).performClick();
        assertEquals("9.9", text(buy, R.id.price_txt));
        buy.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> !server.orders.isEmpty());
        assertEquals("9.9", server.orders.get(0).price);
        assertEquals("vip_forever", server.orders.get(0).afpId);
    }

    @Test
    public void loggedOutBuyerIsSentToLoginAndTheScreenCloses() {
        // Without a login the screen starts LoginWXActivity with "from" set to "pay" and closes
        // itself.
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        Intent next = shadowOf(buy).getNextStartedActivity();
        assertEquals(LoginWXActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pay", next.getStringExtra("from"));
        assertTrue(buy.isFinishing());
    }

    @Test
    public void leavingTheBuyScreenUnpaidShowsThePurchaseExitDialog() {
        login("buyer1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getMyFragment().requireView().findViewById(R.id.buyLL).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, request).setup().get();
        buy.onBackPressed();
        // Hands the buy screen's result back to MainActivity, as on a real return, which then
        // shows the exit dialog.
        shadowOf(main).receiveResult(request, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PurchaseExitDialog);
    }

    @Test
    public void priceAnswer502ShowsTheBusyMessage() throws IOException {
        login("buyer1");
        // A second server on loopback; port 0 lets the system choose a free port, and each request
        // gets a 502 with no body (length -1).
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
        });
        busy.start();
        // Pointing App.serverUrl at it makes the price request get a 502; the finally block stops
        // this server even when the wait fails.
        App.serverUrl = "http://localhost:" + busy.getAddress().getPort() + "/";
        try {
            Robolectric.buildActivity(BuyActivity.class).setup();
            String message = RuntimeEnvironment.getApplication().getString(R.string.error_message_502);
            waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            busy.stop(0);
        }
    }
}
