package com.welrerel.enstory.ui.my

import android.os.Bundle
import com.welrerel.enstory.R
import com.welrerel.enstory.ui.BaseActivity

/** The app's name and version. */
class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        showTextPage(R.string.about_title, getString(R.string.app_name) + " " + version)
    }
}
