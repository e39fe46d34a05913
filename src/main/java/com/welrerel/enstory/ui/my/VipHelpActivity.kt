package com.welrerel.enstory.ui.my

import android.os.Bundle
import com.welrerel.enstory.R
import com.welrerel.enstory.ui.BaseActivity

/** How to get VIP; also opened by scheme://com.welrerel.enstory/VipHelpActivity. */
class VipHelpActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTextPage(R.string.vip_help_title, getString(R.string.vip_help_text))
    }
}
