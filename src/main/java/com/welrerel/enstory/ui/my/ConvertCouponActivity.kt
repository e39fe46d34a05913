package com.welrerel.enstory.ui.my

import android.os.Bundle
import android.widget.Toast
import com.welrerel.enstory.R
import com.welrerel.enstory.dialog.CodeStatusDialog
import com.welrerel.enstory.manager.Api
import com.welrerel.enstory.ui.BaseActivity

/** Redeems a coupon typed by hand. */
class ConvertCouponActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showConvertPage(R.string.convert_coupon_title, "coupon", object : Api.Callback {
            override fun querySuccess(json: String) {
                Toast.makeText(this@ConvertCouponActivity, "兑换成功", Toast.LENGTH_LONG).show()
                finish()
            }

            override fun queryError(msg: String) {}
            override fun queryFailed(msg: String, code: Int) =
                CodeStatusDialog(this@ConvertCouponActivity, code, "优惠券", null).show()
        })
    }
}
