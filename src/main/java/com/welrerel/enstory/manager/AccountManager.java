/*
 * Keeps the user's account state in App's shared fields and drives code redemption. queryUserInfo
 * refreshes App.sUserInfoEntity from the backend, and convertCode redeems a code and refreshes the
 * user before reporting. checkAutoVipCode and checkAutoCoupon read the clipboard and ask the
 * backend what the code is. Depending on the answer, they show a status dialog, ask for login, or
 * redeem through redeem and convertCode. Every request goes through Api, so every callback here
 * runs on the main thread.
 */
package com.welrerel.enstory.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrerel.enstory.App;
import com.welrerel.enstory.CourseHolder;
import com.welrerel.enstory.bean.UserInfoEntity;
import com.welrerel.enstory.dialog.ClipDialog;
import com.welrerel.enstory.dialog.CodeStatusDialog;
import com.welrerel.enstory.dialog.LoginPromptDialog;
import com.welrerel.enstory.dialog.VipCodeErrorHandDialog;
import com.welrerel.enstory.dialog.VipCodeFindLoginDialog;
import com.welrerel.enstory.dialog.VipTimeDialog;
import com.welrerel.enstory.ui.my.ConvertVipActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The user's account: login state, user info, the QR code address and VIP codes and coupons. */
public class AccountManager {
    /**
     * One shared instance, so handledCode is shared by every screen that checks the clipboard.
     */
    public static final AccountManager instance = new AccountManager();

    /** A code in the clipboard: 8 to 16 letters or digits between two ¥ marks. */
    static final Pattern CLIP_CODE = Pattern.compile("[¥￥]([A-Za-z0-9]{8,16})[¥￥]");

    /**
     * One Gson, reused for every user/info answer.
     */
    private final Gson gson = new Gson();
    /** The last clipboard code that was handled; it is not offered again. */
    private String handledCode;

    /**
     * Adds nothing to Api.Callback; it only gives queryUserInfo and queryWXQRcode their own
     * callback type.
     */
    public interface QueryCallback extends Api.Callback {
    }

    public interface ConvertCodeCallback {
        void Success();

        void Error(String msg, int code);
    }

    public enum LoginStateEnum {
        NOLOGIN, LOGIN, VIP
    }

    public static AccountManager getInstance() {
        return instance;
    }

    public LoginStateEnum getLoginState() {
        // sIsLogin is checked first, so VIP state is reported only for a logged-in user.
        if (!App.sIsLogin) {
            return LoginStateEnum.NOLOGIN;
        }
        return App.sUserInfoEntity.isVip() ? LoginStateEnum.VIP : LoginStateEnum.LOGIN;
    }

    public boolean isAllOneVip() {
        return App.sUserInfoEntity.isAllOneVip();
    }

    private String userId() {
        // For the empty entity that quitLogin installs, this id is null.
        return App.sUserInfoEntity.getData().getUserId();
    }

    /** Reads the user's info again; an unknown user fails with "重新登录". */
    public void queryUserInfo(Context context, QueryCallback callback) {
        if (!App.sIsLogin) {
            // Returns without calling either callback method, so a caller waiting on a logged-out
            // query hears nothing.
            return;
        }
        Api.get("user/info", Collections.singletonMap("userId", userId()), new Api.Callback() {
            @Override
            public void querySuccess(String json) {
                // The whole entity is replaced, not merged, so from here on the new timeStamp and
                // end time decide isVip.
                App.sUserInfoEntity = gson.fromJson(json, UserInfoEntity.class);
                // By the time the callback sees the raw JSON, App's state has already changed.
                callback.querySuccess(json);
            }

            @Override
            public void queryError(String msg) {
                callback.queryError(msg);
            }
        });
    }

    public void quitLogin() {
        App.sIsLogin = false;
        // A fresh UserInfoEntity has a non-null DataBean, so getData calls such as userId() keep
        // working after logout.
        App.sUserInfoEntity = new UserInfoEntity();
        CourseHolder.Companion.getCourses().clear();
    }

    public void queryWXQRcode(QueryCallback callback) {
        // Sends no parameters and hands the answer JSON straight to the caller.
        Api.get("app/qrcode", Collections.emptyMap(), callback);
    }

    /** Redeems a VIP code ("vip") or a coupon ("coupon"); on success the user's info is read again first. */
    public void convertCode(String type, String code, Api.Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId());
        params.put("code", code);
        // The type becomes the path, so "vip" posts to code/vip and "coupon" posts to code/coupon.
        Api.post("code/" + type, params, new Api.Callback() {
            @Override
            public void querySuccess(String json) {
                // The refresh's outcome is not checked: both branches report the redemption's own
                // JSON as success. A failed refresh leaves the old user info in place. The caller
                // must be logged in, because queryUserInfo does nothing while logged out and
                // callback is then never called.
                queryUserInfo(App.sContext, new QueryCallback() {
                    @Override
                    public void querySuccess(String info) {
                        callback.querySuccess(json);
                    }

                    @Override
                    public void queryError(String msg) {
                        callback.querySuccess(json);
                    }
                });
            }

            @Override
            public void queryError(String msg) {
                callback.queryError(msg);
            }

            @Override
            public void queryFailed(String msg, int code) {
                // Failures keep their code, so redeem can tell the status codes apart.
                callback.queryFailed(msg, code);
            }
        });
    }

    public void clearClipValue(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replacing the clip with empty text removes the code, so a later check finds no match.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
        App.userCopy = "";
    }

    /** A VIP code in the clipboard: logged in it is redeemed after asking, else the user is asked to log in. */
    public void checkAutoVipCode(Activity activity, ConvertCodeCallback callback) {
        checkClipCode(activity, "vip", callback);
    }

    /** A coupon in the clipboard: logged in it is redeemed at once, else the user is asked to log in. */
    public void checkAutoCoupon(Activity activity, ConvertCodeCallback callback) {
        checkClipCode(activity, "coupon", callback);
    }

    /**
     * Reads only the first clip item, and a missing clip or an empty one matches nothing. A code
     * equal to handledCode is skipped, so a code that was already answered is not offered again.
     * Example: the clip "copy ¥AB12CD34¥ now" yields group 1 "AB12CD34".
     */
    private void checkClipCode(Activity activity, String type, ConvertCodeCallback callback) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // String.valueOf turns a null text into "null", which cannot match because the pattern
        // needs the ¥ marks.
        Matcher matcher = CLIP_CODE.matcher(clip == null || clip.getItemCount() == 0
                ? "" : String.valueOf(clip.getItemAt(0).getText()));
        if (!matcher.find() || matcher.group(1).equals(handledCode)) {
            return;
        }
        String clipCode = matcher.group(1);
        // The display word handed to the status dialog.
        String name = "vip".equals(type) ? "兑换码" : "优惠券";
        // Stored before the query is sent, so App.userCopy holds the code even if the query fails.
        App.userCopy = clipCode;
        Api.get("code/query", Collections.singletonMap("code", clipCode), new Api.Callback() {
            @Override
            public void querySuccess(String json) {
                JsonObject data = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data");
                int status = data.get("status").getAsInt();
                // The backend names the kind of code. A coupon seen by the VIP check, or a VIP
                // code seen by the coupon check, is left for the other check, and handledCode
                // stays unset.
                if (!type.equals(data.get("type").getAsString())) {
                    return;
                }
                // A usable code shown to a logged-out user stays unhandled, so it is offered again after login.
                if (status != 0 || getLoginState() != LoginStateEnum.NOLOGIN) {
                    handledCode = clipCode;
                }
                // A non-zero status goes to showCodeStatus whatever the login state is.
                if (status != 0) {
                    showCodeStatus(activity, status, name, "", callback);
                } else if (getLoginState() == LoginStateEnum.NOLOGIN) {
                    if ("vip".equals(type)) {
                        new VipCodeFindLoginDialog(activity, null).show();
                    } else {
                        new LoginPromptDialog(activity).show();
                    }
                } else if ("vip".equals(type)) {
                    // A VIP code waits until the user confirms in ClipDialog; a coupon goes
                    // straight to redeem.
                    new ClipDialog(activity, () -> redeem(activity, type, clipCode, name, callback)).show();
                } else {
                    redeem(activity, type, clipCode, name, callback);
                }
            }

            // Api reports every failure through queryFailed, which is overridden here, so Api
            // never reaches this empty method.
            @Override
            public void queryError(String msg) {
            }

            @Override
            public void queryFailed(String msg, int code) {
                // An unknown code is reported once, by the VIP code check.
                if (code == 2404 && "vip".equals(type)) {
                    handledCode = clipCode;
                    showCodeStatus(activity, code, name, msg, callback);
                }
            }
        });
    }

    /**
     * On success, shows VipTimeDialog for a VIP code or a toast for a coupon, then calls Success.
     * Failures with 2401, 2402 or 2404 go to the status dialog. Other failures offer manual entry
     * through ConvertVipActivity for a VIP code, or toast the message for a coupon. Each failure
     * path calls Error once.
     */
    private void redeem(Activity activity, String type, String code, String name, ConvertCodeCallback callback) {
        convertCode(type, code, new Api.Callback() {
            @Override
            public void querySuccess(String json) {
                if ("vip".equals(type)) {
                    new VipTimeDialog(activity, null).show();
                } else {
                    Toast.makeText(activity, "优惠券领取成功", Toast.LENGTH_LONG).show();
                }
                // Success is called right after the dialog's show call, without waiting for the
                // dialog to close.
                callback.Success();
            }

            @Override
            public void queryError(String msg) {
            }

            @Override
            public void queryFailed(String msg, int code) {
                if (code == 2401 || code == 2402 || code == 2404) {
                    showCodeStatus(activity, code, name, msg, callback);
                    return;
                }
                if ("vip".equals(type)) {
                    new VipCodeErrorHandDialog(activity,
                            () -> activity.startActivity(new Intent(activity, ConvertVipActivity.class))).show();
                } else {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
                callback.Error(msg, code);
            }
        });
    }

    private void showCodeStatus(Activity activity, int status, String name, String msg, ConvertCodeCallback callback) {
        // Error carries the status as its code. For statuses that come from code/query, msg is "".
        new CodeStatusDialog(activity, status, name, null).show();
        callback.Error(msg, status);
    }
}
