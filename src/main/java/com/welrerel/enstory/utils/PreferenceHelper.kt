package com.welrerel.enstory.utils

import android.content.Context
import com.welrerel.enstory.App

/** The app's settings in SharedPreferences. */
class PreferenceHelper {
    object PrefsStore {
        private val prefs get() = App.sContext.getSharedPreferences("enstory", Context.MODE_PRIVATE)

        @JvmStatic
        fun getBoolean(key: String, defValue: Boolean) = prefs.getBoolean(key, defValue)

        @JvmStatic
        fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    }
}
