package com.vallelia.news.splashlibrary.lifecycle

import android.content.res.Resources
import com.vallelia.news.splashlibrary.contract.SplashContract

/**
 * Asks the ad networks for a splash ad in turn, TOUTIAO, GDT, KS then BAIDU, the next one on each
 * failure. When none is left the splash view's countdown ends the splash.
 */
class SplashLifecycle {
    private var view: SplashContract? = null
    /**
     * This is the index into ORDER of the network to try next; 4 means every network was tried.
     */
    private var next = 0

    fun onAttach(view: SplashContract) {
        this.view = view
    }

    fun onStart() {
        // A restart tries TOUTIAO first again.
        next = 0
        onFail()
    }

    fun onFail() {
        // Before onAttach or after onDestroy, a failure asks for nothing.
        val view = view ?: return
        if (next < ORDER.size) {
            val metrics = Resources.getSystem().displayMetrics
            // Each request gets the current screen size, and next moves on even if this load later
            // fails.
            view.loadAd(ORDER[next++], metrics.widthPixels, metrics.heightPixels)
        }
    }

    fun onDestroy() {
        view = null
    }

    companion object {
        private val ORDER = arrayOf("TOUTIAO", "GDT", "KS", "BAIDU")
    }
}
