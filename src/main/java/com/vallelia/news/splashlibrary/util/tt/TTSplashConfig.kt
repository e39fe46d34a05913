package com.vallelia.news.splashlibrary.util.tt

/** TOUTIAO splash loading settings. */
object TTSplashConfig {
    /** How long the TOUTIAO splash may take to load, in ms. */
    fun getLoadParam() = 3000
}
