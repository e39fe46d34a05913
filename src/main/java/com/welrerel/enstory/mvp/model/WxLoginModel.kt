package com.welrerel.enstory.mvp.model

import android.content.Context
import com.welrerel.enstory.manager.AccountManager
import com.welrerel.enstory.manager.Api

/** Logs in on the server with the code WeChat gave. */
class WxLoginModel(private val context: Context) {
    fun loginByWxCode(cxt: Context, code: String, callback: AccountManager.QueryCallback) =
        Api.post("user/login", mapOf("code" to code), callback)
}
