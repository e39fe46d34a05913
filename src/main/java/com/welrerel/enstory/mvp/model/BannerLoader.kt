package com.welrerel.enstory.mvp.model

import android.content.Context
import com.welrerel.enstory.manager.Api

/** The home banners from the server. */
class BannerLoader(private val cxt: Context) {
    interface BannerLoadCallback {
        fun onError(msg: String)
        fun onSuccess(json: String)
    }

    fun load(callback: BannerLoadCallback) = Api.get("banner/list", mapOf("appId" to cxt.packageName), object : Api.Callback {
        override fun querySuccess(json: String) = callback.onSuccess(json)
        override fun queryError(msg: String) = callback.onError(msg)
    })
}
