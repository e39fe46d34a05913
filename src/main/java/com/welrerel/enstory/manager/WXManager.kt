package com.welrerel.enstory.manager

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** WeChat login: the WeChat app answers the auth request through WXEntryActivity. */
class WXManager {
    companion object {
        const val APP_ID = "YOUR_WX_APP_ID"
        private val manager = WXManager()
        fun getInstance() = manager
    }

    fun regToWx(cxt: Context) {
        WXAPIFactory.createWXAPI(cxt, APP_ID, false).registerApp(APP_ID)
    }

    fun login(cxt: Context) {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "enstory_login"
        WXAPIFactory.createWXAPI(cxt, APP_ID, false).sendReq(req)
    }
}
