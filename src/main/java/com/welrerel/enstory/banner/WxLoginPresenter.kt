/*
 * Drives a WeChat login for a LoginView. login() checks that the client is installed and then
 * hands off to WXManager. loginByWxCode() later exchanges the returned code through WxLoginModel.
 * On success the JSON becomes a ThirdUserTicket, which is copied into static App fields, saved
 * with CommonUtils.saveObject, and then the view is told which page to open. Because the state
 * lives in shared App fields, the order of writes inside the success callback matters.
 */
package com.welrerel.enstory.banner

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.google.gson.Gson
import com.welrerel.enstory.App
import com.welrerel.enstory.mvp.model.WxLoginModel
import com.welrerel.enstory.utils.NetworkUtils
import com.welrerel.enstory.bean.ThirdUserTicket
import com.welrerel.enstory.bean.ThirdUserTicketTest
import com.welrerel.enstory.bean.UserDoBean
import com.welrerel.enstory.bean.UserInfoEntity
import com.welrerel.enstory.manager.AccountManager
import com.welrerel.enstory.manager.StudyManager
import com.welrerel.enstory.manager.WXManager
import com.welrerel.enstory.mvp.contract.LoginPresenter
import com.welrerel.enstory.mvp.contract.LoginView
import common.log.util.Logger
import lib.util.CommonUtils

class WxLoginPresenter(private val view: LoginView, private val context: Context): LoginPresenter{
    /**
     * The model and gson are built once in init and reused for every login call.
     */
    private val model: WxLoginModel
    private val gson: Gson
    init {
        model = WxLoginModel(context)
        gson = Gson()

    }

    // 真实登录
    fun login() {
        // Without the client installed, the method shows a toast and returns, so WXManager is
        // never called.
        if(!NetworkUtils.isWeChatInstalled(context)){
            Toast.makeText(context, "\u624b\u673a\u4e2d\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef", Toast.LENGTH_LONG).show()
            return
        }else{
            WXManager.getInstance().login(context)
        }
    }

    fun registerWx(){
        WXManager.getInstance().regToWx(context)
    }

    fun loginByWxCode(cxt: Context, code:String) {

        // Every model error reaches the view as the same fixed message, so the msg passed to
        // queryError is dropped.
        model.loginByWxCode(cxt, code, object:AccountManager.QueryCallback{
            override fun queryError(msg: String) {
                view.LoginError("\u5fae\u4fe1\u767b\u5f55\u5931\u8d25")
            }

            override fun querySuccess(json: String) {

                var thirdUserTicket = gson.fromJson(json, ThirdUserTicket::class.java)
                if(thirdUserTicket != null && thirdUserTicket.data != null){
                    // The same JSON is parsed a second time, into ThirdUserTicketTest, only to
                    // read the two conversion flags.
                    parseTestTicket(json)
//                    把login中的数据转换成userinfo的数据
                    App.sThirdLoginTicket = thirdUserTicket
                    CommonUtils.saveObject(thirdUserTicket, "login_third")
                    // This reads App.sThirdLoginTicket, which is assigned just above, so it must
                    // come after that assignment; only data and timeStamp of the shared user-info
                    // entity are replaced.
                    App.sUserInfoEntity.data = toDataBean(App.sThirdLoginTicket.data.userDo)
                    App.sUserInfoEntity.timeStamp = App.sThirdLoginTicket.timeStamp
                    CommonUtils.saveObject(App.sUserInfoEntity, "userinfo")
                    App.sIsLogin = true;
                    // 微信登录成功
                    StudyManager.getInstance().initHistoryList()
                    // App.sFromByLogin names the page that asked for login and is used once. For
                    // example, "course" is passed to the view and then reset to "home". A null or
                    // empty value sends "home".
                    if(!TextUtils.isEmpty(App.sFromByLogin)){
                        view.LoginSuccess(App.sFromByLogin, "loginByWxCode")
                        App.sFromByLogin = "home"
                    } else {
                        view.LoginSuccess("home", "loginByWxCode")
                    }

                }else{
                    // 登录失败
                    Logger.log("thirdUserTicket is null")
                    view.LoginError("\u5fae\u4fe1\u767b\u5f55\u5931\u8d25")
                }
            }
        })

    }

    public fun parseTestTicket(json:String){
        // Any exception, such as a missing data or userDo object, is caught and printed, and the
        // App flags keep their earlier values.
        try{
            var userTicket = gson.fromJson(json, ThirdUserTicketTest::class.java);
            if(userTicket != null){
                App.sIsConvertVip = userTicket.data.userDo.isConvertVip
                App.sIsConvertCoupon = userTicket.data.userDo.isConvertCoupon
                Logger.log("\u662f\u5426\u5151\u6362\u8fc7:" + App.sIsConvertVip)
                Logger.log("\u662f\u5426\u5151\u6362\u8fc7\u4f18\u60e0\u5238:" + App.sIsConvertCoupon)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Copies ten fields from the server's user object into a new DataBean; any field not listed
     * keeps the DataBean's default.
     */
    fun toDataBean(userNew: UserDoBean): UserInfoEntity.DataBean {
        val dataBean = UserInfoEntity.DataBean()
        dataBean.userId = userNew.userId
        dataBean.userPortraitUrl = userNew.userPortraitUrl
        dataBean.userPhone = userNew.userPhone
        dataBean.userApplicationId = userNew.userApplicationId
        dataBean.userIsDeleted = userNew.isUserIsDeleted
        dataBean.userNickName = userNew.userNickName
        dataBean.userSex = userNew.userSex
        dataBean.userSchoolYear = userNew.userSchoolYear
        dataBean.userValidityTime=userNew.userValidityTime
        dataBean.userCreateTime = userNew.userCreateTime
        return dataBean
    }
}
