/*
 * Launch screen that gates entry to MainActivity behind an optional privacy dialog, a permission
 * request and a splash ad. The canNavigate flag acts as a two-step latch shared with
 * SplashListener and the lifecycle methods, so the main screen opens only when the activity is
 * resumed and the ad flow has signalled.
 */
package com.welrerel.enstory.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import com.welrerel.enstory.R;

import com.dotools.privacy.PrivacyDialog;
import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.news.splashlibrary.ads.SplashBuilder;
import com.vallelia.news.splashlibrary.ads.SplashView;
import com.welrerel.enstory.utils.PreferenceHelper;
import com.welrerel.enstory.ui.main.MainActivity;
import com.tools.permissions.library.DOPermissions;

import java.util.List;

public class SplashActivity extends BaseActivity implements DOPermissions.DOPermissionsCallbacks  {

    private FrameLayout container;
    private SplashView splashManager;

    /**
     * Empty list, so the permission step asks for nothing specific.
     */
    private String[] permissions = new String[0];

    /**
     * Package-private so SplashListener can set it before calling navigateToMain.
     */
    boolean canNavigate = false;
    private boolean isResumeLaunch = false;
    /**
     * Stops startSplash from running twice if several paths call showSplashAd.
     */
    boolean adShown = false;


    /**
     * With no SplashView it sets the latch and navigates at once; otherwise it starts the ad once
     * and waits for a SplashListener callback.
     */
    private void showSplashAd() {
        if (splashManager != null) {
            if (!adShown) {
                splashManager.startSplash();
                adShown = true;
            }
        } else {
            canNavigate = true;
            navigateToMain();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welrerel.enstory.R.layout.activity_splash);
        container = findViewById(R.id.container);
        if (getIntent() != null) {
            // Kept only to pass on to MainActivity in the same extra.
            isResumeLaunch = getIntent().getBooleanExtra("isResume", false);
        }

        //*********第一部分：创建SplashBuilder对象，并配置相关参数*********
        SplashBuilder adsBuilder = new SplashBuilder(SplashActivity.this);
        // 开屏广告容器ViewGroup,必须设置
        adsBuilder.setContainer(container);
        //必须设置.若不设置，不能请求到广告
        adsBuilder.setAppKey("YOUR_AD_APP_KEY");
        //必须设置，由广告平台分配。若不设置，不能请求到广告
        adsBuilder.setAppId("YOUR_AD_APP_ID");
        //必须设置，由广告平台分配
        adsBuilder.setCodeId("YOUR_AD_CODE_ID");

        //**********第二部分： 可选设置项*********
        //设置是否支持滑动操作，如上滑、下载或者App唤醒操作
        adsBuilder.setInteractive(true);

        //设置底部logo的图片
        adsBuilder.setBottomLogo(com.welrerel.enstory.R.drawable.logo_bottom);
        //设置监听事件
        adsBuilder.setListener(new SplashListener(this));
        //创建SplashView对象
        splashManager = new SplashView(adsBuilder);

        // First launch, or until consent is accepted: the dialog path runs and the ad starts later
        // through PrivacyListener and requestPermissions. Otherwise the ad starts at once.
        if (PreferenceHelper.PrefsStore.getBoolean("isFirstAgreement", true)) {
            PrivacyDialog privacyDialog = new PrivacyDialog(this, "1.手机设备信息：我们的产品集成友盟+SDK，友盟+SDK需要收集您的设备Mac地址、唯一设备识别码（IMEI/android ID/IDFA/OPENUDID/GUID、SIM 卡 IMSI 信息）以提供统计分析服务，并通过安装列表以及地理位置校准报表数据准确性，提供基础反作弊能力。\n2.存储权限：保存图片功能需要存储权限，如不允许将在具体业务使用时询问。\n3.网络访问权限：用于获取当前网络状态。\n4.获取WiFi状态：用于获取WiFi状态判断网络质量。\n");
            privacyDialog.setListener(new PrivacyListener(this));
            privacyDialog.showDialog();
        } else {
            showSplashAd();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user cannot leave the splash screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
        // Clearing the latch while paused means an ad callback only re-arms it; onResume then does
        // the navigation.
        canNavigate = false;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded so DOPermissions can report back through the onPermissionsGranted or
        // onPermissionsDenied callbacks below.
        DOPermissions.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    @Override
    protected void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
        // Example: ad finished while paused, so the callback set canNavigate true without
        // navigating, and returning here navigates. A first resume finds it false and only arms
        // it.
        if (canNavigate) {
            navigateToMain();
        }
        canNavigate = true;
    }

    // 未允许跳转时只记下标记，下一次调用才进入主页
    final void navigateToMain() {
        // Example: resumed (true) then onSuccess navigates at once; paused (false) then onSkip
        // only sets true.
        if (canNavigate) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            intent.putExtra("isResume", isResumeLaunch);
            startActivity(intent);
            // Finishing removes the splash screen from the back stack.
            finish();
        } else {
            canNavigate = true;

        }
    }

    final void requestPermissions(){
        // Below API 23 there are no runtime permissions, so the ad starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!DOPermissions.getInstance().hasPermissions(SplashActivity.this,permissions)) {
                    DOPermissions.getInstance().requestPermissions(SplashActivity.this,
                            "运行程序需要权限", 11, permissions);
            }else {
                showSplashAd();
            }
        }else{
            showSplashAd();
        }

    }

    /**
     * Granted and denied both lead to the ad, so a denial does not block startup.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        showSplashAd();

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        showSplashAd();
    }
}
