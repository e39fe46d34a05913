/*
 * Robolectric tests of the my page inside MainActivity: the user info shown for each VIP kind, a
 * login whose account the server no longer has, the screen each row opens when logged out and
 * logged in, and the WeChat QR code download and hand-off to WeChat. Each test builds a fresh
 * MainActivity through openMain. The text, genderIcon and tap helpers read views through the main
 * field, so openMain must run before any of them. Accounts come from login, and one test removes a
 * user from server.users to drive its case.
 */
package com.welrerel.enstory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrerel.enstory.manager.AccountManager;
import com.welrerel.enstory.ui.LoginWXActivity;
import com.welrerel.enstory.ui.Setting.SettingActivity;
import com.welrerel.enstory.ui.main.MainActivity;
import com.welrerel.enstory.ui.my.AboutActivity;
import com.welrerel.enstory.ui.my.ConvertVipActivity;
import com.welrerel.enstory.ui.my.VipHelpActivity;
import com.welrerel.enstory.ui.pay.BuyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.TimeZone;

public class MyPageTest extends AppTestBase {
    private MainActivity main;

    private void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * getCreatedFromResId gives the resource id the ImageView's drawable was created from, so the
     * gender icon is compared with R.mipmap ids instead of with pixels.
     */
    private int genderIcon() {
        return shadowOf(((ImageView) main.findViewById(R.id.img_gender)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The result of the first lastStarted call is thrown away, and only the value read after the
     * click is compared, so each call to tap names the screen that its own click started.
     */
    private String tap(int id) {
        lastStarted();
        main.findViewById(id).performClick();
        return lastStarted().getComponent().getClassName();
    }

    @Test
    public void userInfoByVipKind() {
        // The end date text is checked as a fixed string, so the default zone is pinned to UTC for
        // that check. The finally block puts the old zone back so later tests see the usual JVM
        // zone even when an assertion fails.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            login("vipuser");
            openMain();
            assertEquals("会员小明", text(R.id.nickNameText));
            assertEquals("会员 2030-01-01 到期", text(R.id.vipStatusText));
            assertEquals(R.mipmap.icon_genter_boy, genderIcon());
        } finally {
            TimeZone.setDefault(zone);
        }
        // The user logs out before the lifetime account logs in, and a new MainActivity is built
        // so that the page is read fresh for the second account.
        AccountManager.getInstance().quitLogin();
        login("foreveruser");
        openMain();
        assertEquals("永久会员", text(R.id.vipStatusText));
        assertEquals(R.mipmap.icon_genter_girl, genderIcon());
    }

    @Test
    public void unknownUserIsLoggedOut() {
        login("ghost");
        // The user stays logged in locally but no longer exists on the server. When MainActivity
        // checks the account, the test waits for App.sIsLogin to drop and then expects the login
        // screen to have been started.
        server.users.remove("ghost");
        lastStarted();
        openMain();
        waitFor(() -> !App.sIsLogin);
        assertEquals(LoginWXActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirScreens() {
        openMain();
        // No one is logged in at this point, so the exchange row and the nickname both lead to
        // login. After login("alice"), the same two rows open the exchange screen and the settings
        // screen.
        assertEquals("购买会员解锁全部视频", text(R.id.vipStatusText));
        assertEquals(AboutActivity.class.getName(), tap(R.id.aboutUsRL));
        assertEquals(VipHelpActivity.class.getName(), tap(R.id.vipHelpLL));
        assertEquals(LoginWXActivity.class.getName(), tap(R.id.exchangeLL));
        assertEquals(LoginWXActivity.class.getName(), tap(R.id.nickNameText));

        // The buy row starts BuyActivity for a result, which getNextStartedActivityForResult
        // reads, so it is checked here instead of through tap.
        main.findViewById(R.id.buyLL).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BuyActivity.class.getName(), buy.intent.getComponent().getClassName());

        login("alice");
        assertEquals(ConvertVipActivity.class.getName(), tap(R.id.exchangeLL));
        assertEquals(SettingActivity.class.getName(), tap(R.id.nickNameText));
    }

    @Test
    public void weChatQrCodeDownloadedShownAndOpenedInWeChat() {
        // Clearing the cached path and the cached image makes MainActivity fetch the QR code
        // again. waitFor then polls until the image is set.
        App.Companion.setSWxQrcodeImgPath("");
        App.Companion.setSWxQrcodeImage(null);
        openMain();
        waitFor(() -> App.Companion.getSWxQrcodeImage() != null); // the downloaded file, loaded and kept
        String path = App.Companion.getSWxQrcodeImgPath();
        // The saved file must lie under the app's external files directory and exist on disk.
        assertTrue(path.startsWith(main.getExternalFilesDir(null).getPath()) && new File(path).exists());
        assertEquals(View.GONE, main.findViewById(R.id.qrLoadingView).getVisibility());
        assertTrue(((ImageView) main.findViewById(R.id.wxQrcodeImage)).getDrawable() instanceof BitmapDrawable);

        // With WeChat installed and both storage permissions granted, reLogin must start an
        // activity in WeChat's package and show a toast built from the app name.
        installWeChat();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        lastStarted();
        main.findViewById(R.id.reLogin).performClick();
        assertEquals("com.tencent.mm", lastStarted().getComponent().getPackageName());
        assertEquals(main.getString(R.string.app_name) + "的二维码已保存到相册，请在微信扫一扫中打开",
                ShadowToast.getTextOfLatestToast());

        // A new launch with the file on disk: the path and the image are found again
        App.Companion.setSWxQrcodeImgPath("");
        App.Companion.setSWxQrcodeImage(null);
        openMain();
        waitFor(() -> App.Companion.getSWxQrcodeImage() != null);
        // The second launch must reach WeChat in the same way, using the file left on disk by the
        // first download.
        lastStarted();
        main.findViewById(R.id.reLogin).performClick();
        assertEquals("com.tencent.mm", lastStarted().getComponent().getPackageName());
    }
}
