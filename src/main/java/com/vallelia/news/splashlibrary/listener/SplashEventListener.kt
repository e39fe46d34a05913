package com.vallelia.news.splashlibrary.listener

/** How the splash ended. */
interface SplashEventListener {
    fun onSuccess()
    fun onSkip()
    fun onClick()
    /**
     * The splash could not be shown.
     */
    fun onFail()
}
