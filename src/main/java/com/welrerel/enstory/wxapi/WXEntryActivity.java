/*
 * Handles WeChat SDK callbacks for login. onCreate and onNewIntent pass the incoming intent to the
 * IWXAPI, which calls back onReq or onResp. An auth response's code is sent to
 * WxLoginPresenter.loginByWxCode. LoginSuccess or LoginError then end the flow through the
 * LoginView methods. Requests, a null code and login errors close the activity right away.
 */
package com.welrerel.enstory.wxapi;

import com.welrerel.enstory.R;
import com.welrerel.enstory.mvp.contract.LoginPresenter;
import com.welrerel.enstory.mvp.contract.LoginView;
import com.welrerel.enstory.banner.WxLoginPresenter;
import common.log.util.Logger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dotools.umlibrary.UMPostUtils;
import com.welrerel.enstory.manager.StudyManager;
import com.welrerel.enstory.manager.WXManager;
import com.welrerel.enstory.ui.LoginWXActivity;
import com.welrerel.enstory.ui.main.MainActivity;
import com.welrerel.enstory.ui.my.ConvertVipActivity;
import com.welrerel.enstory.ui.pay.BuyActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.jetbrains.annotations.NotNull;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, LoginView {

    private static String TAG = "MicroMsg.WXEntryActivity";

    private IWXAPI api;
    private LoginPresenter loginPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_entry);

        // The api is built before handleIntent runs because handleIntent calls back onResp, which
        // needs loginPresenter to exist already.
        api = WXAPIFactory.createWXAPI(this, WXManager.APP_ID, false);
        loginPresenter = new WxLoginPresenter(this, this);
        // An exception while handling the launch intent is printed and swallowed, which leaves
        // this activity open.
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void LoginSuccess(@NotNull String from, String msg) {
        Logger.log("微信登录成功 LoginSuccess - loginByWxCode :from:" + from);
        UMPostUtils.INSTANCE.onEvent(WXEntryActivity.this, "wechat_sign_up_succeed");
        // Only the msg value "loginByWxCode" leads to the toast and navigation; any other value
        // just finishes this activity.
        if (msg.equals("loginByWxCode")) {
            // runOnUiThread runs the toast and startActivity on the main thread whatever thread
            // the callback arrived on.
            runOnUiThread(() -> {
                Toast.makeText(WXEntryActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                StudyManager.Companion.getInstance().initHistoryList();
                if (from.equals("pay")) {
                    startActivity(new Intent(WXEntryActivity.this, BuyActivity.class));
                } else if (from.equals("vip")) {
                    startActivity(new Intent(WXEntryActivity.this, ConvertVipActivity.class));
                } else {
                    // Any from value other than "pay" or "vip" opens MainActivity and passes
                    // isWxAuthOk and the original from as extras.
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("isWxAuthOk", true);
                    intent.putExtra("from", from);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            // This call sits outside the runnable, so it runs at once on the calling thread,
            // possibly before the posted toast and navigation.
            LoginWXActivity.Companion.getInstance().finish();
        }
        finish();
    }

    @Override
    public void LoginError(@NotNull String reason) {
        // The reason is ignored; an error only closes this activity.
        finish();
    }

    public void refreshUI(@NotNull String info) {

    }

    @Override
    public void onReq(BaseReq req) {
        // Every request type ends in finish here, and the two helpers also finish, so this
        // activity never stays open after a request.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.getType()) {
            // Only auth responses are handled; other response types leave this activity open.
            case ConstantsAPI.COMMAND_SENDAUTH:
                String code = ((SendAuth.Resp) resp).code;
                // A null code closes the activity here; a non-null code goes to the presenter, and
                // closing is left to LoginSuccess or LoginError.
                if (code != null) {
                    ((WxLoginPresenter) loginPresenter).loginByWxCode(this, code);
                } else {
                    Logger.log("wx code is null");
                    finish();
                }
                break;
        }
    }

    public void setPresenter(LoginPresenter presenter) {

    }

    private void goToGetMsg() {
        Logger.log("goToGetMsg");
        finish();
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        Logger.log("goToShowMsg");
        finish();
    }
}
