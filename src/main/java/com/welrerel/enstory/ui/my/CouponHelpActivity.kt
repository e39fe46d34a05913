package com.welrerel.enstory.ui.my

import android.os.Bundle
import com.welrerel.enstory.R
import com.welrerel.enstory.ui.BaseActivity

/** How to get a coupon. */
class CouponHelpActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTextPage(R.string.coupon_help_title, getString(R.string.coupon_help_text))
    }
}
