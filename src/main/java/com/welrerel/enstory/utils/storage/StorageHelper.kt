package com.welrerel.enstory.utils.storage

import android.content.Context

/** Makes sure the app's own external files folder exists. */
object StorageHelper {
    fun init(context: Context) {
        context.getExternalFilesDir(null)?.mkdirs()
    }
}
