/*
 * Holds one process-wide set of display settings for the app wall page, created lazily under a
 * double-checked lock. The with* methods change the toolbar color, title text, title color and
 * back icon, and each returns the same instance so calls can be chained. Every other property is
 * read-only from outside, except apiUrl.
 */
package com.bratalia.appwall

class AppWallConfig {
    companion object {
        @Volatile
        private var instance: AppWallConfig? = null
        fun getInstance(): AppWallConfig {
            // The volatile field and the second null check inside the lock mean that threads
            // racing on the first call still end up sharing one instance.
            return instance ?: synchronized(AppWallConfig::class.java) {
                instance ?: AppWallConfig().also { instance = it }
            }
        }
    }

    /**
     * Both color setters take strings that are later passed to Color.parseColor, such as
     * "#ffffff". A string it cannot parse throws when the fragment builds its view, not here.
     */
    fun withTitleColor(strColor: String): AppWallConfig {
        titleColor = strColor
        return this
    }

    fun withToolbarColor(strColor: String): AppWallConfig {
        toolbarColor = strColor
        return this
    }

    fun withBackIcon(source: Int): AppWallConfig {
        backIcon = source
        return this
    }

    fun withTitle(title: String): AppWallConfig {
        this.title = title
        return this
    }

    /** Where the page address is asked for; a run may point it at another server. */
    var apiUrl = "https://api.appwall.example/api/Recommendation/getinfo?"
    var toolbarColor: String = "#000000"
        private set
    var backIcon: Int = R.drawable.app_wall_back
        private set
    var settingIcon: Int = R.drawable.app_wall_setting
        private set
    var title: String = "推荐列表"
        private set
    var titleColor: String = "#ffffff"
        private set
    var showBack:Boolean = true
        private set
    var showSetting:Boolean = false
        private set
}
