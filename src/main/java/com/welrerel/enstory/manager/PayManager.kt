package com.welrerel.enstory.manager

import android.content.Context
import com.welrerel.enstory.App
import com.welrerel.enstory.PayMethod

/** The price list and orders. An order is paid in WeChat, outside the app, which answers WXPayEntryActivity. */
class PayManager {
    companion object {
        private val manager = PayManager()
        fun getInstance() = manager
    }

    interface QueryCallback : Api.Callback

    fun queryPriceList(cxt: Context, callback: QueryCallback) = Api.get("pay/prices", emptyMap(), callback)

    fun payCustomPriceOrder(cxt: Context, payMethod: PayMethod, price: String, afpId: String, callback: QueryCallback) =
        Api.post("pay/order", mapOf("userId" to App.sUserInfoEntity.data.userId, "afpId" to afpId,
            "price" to price, "payMethod" to payMethod.name), callback)
}
