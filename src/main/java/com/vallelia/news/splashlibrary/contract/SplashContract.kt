package com.vallelia.news.splashlibrary.contract

/** What the splash view can show: an ad network's splash (by flag), or a self-served image, download or web ad. */
interface SplashContract {
    /**
     * flag is one of the network names that SplashLifecycle passes; w and h are the screen size in
     * pixels.
     */
    fun loadAd(flag: String, w: Int, h: Int)
    fun showImageAd(url: String, id: String)
    fun showDownloadAd(fileUrl: String, titleName: String, packageName: String, iconUrl: String, idKey: Int, id: String)
    fun showWebAd(url: String, idKey: Int, id: String)
}
