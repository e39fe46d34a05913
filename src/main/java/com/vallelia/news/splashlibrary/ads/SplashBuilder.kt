package com.vallelia.news.splashlibrary.ads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.vallelia.news.splashlibrary.listener.SplashEventListener

/** The splash settings: where it shows, the ad ids, and who hears how it ended. */
class SplashBuilder(activity: Activity) {
    /**
     * Held as a Context, so the activity stays reachable for as long as the builder is.
     */
    val context: Context? = activity
    /**
     * This must be set before finish(), because reading an unset lateinit container throws.
     */
    lateinit var container: ViewGroup
    var appKey = ""
    var interactive = false
    var bottomLogo = 0
    var backgroundRes = 0
    var showIdoLogo = false
    var hideBottom = false
    var eventListener: SplashEventListener? = null
    var gdtPosId: String? = null
    var baiduAppId = ""
    var baiduPosId = ""
    var ksNativePosID = 0L
    var jrttAppId = ""
    var jrttPosId: String? = null

    /** The TOUTIAO ad's app id. */
    fun setAppId(appId: String) {
        jrttAppId = appId
    }

    /** The TOUTIAO ad's position id. */
    fun setCodeId(codeId: String) {
        jrttPosId = codeId
    }

    fun setListener(listener: SplashEventListener) {
        eventListener = listener
    }

    /** Takes the splash view out of its container. */
    fun finish() {
        // The container itself stays in place; only its children are removed.
        container.removeAllViews()
    }
}
