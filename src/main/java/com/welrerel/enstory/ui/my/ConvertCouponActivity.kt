package com.welrerel.enstory.ui.my

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.welrerel.enstory.R
import com.welrerel.enstory.dialog.CodeStatusDialog
import com.welrerel.enstory.manager.AccountManager
import com.welrerel.enstory.manager.Api
import com.welrerel.enstory.ui.BaseActivity

/** Redeems a coupon typed by hand. */
class ConvertCouponActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_convert)
        findViewById<TextView>(R.id.convert_title).setText(R.string.convert_coupon_title)
        findViewById<View>(R.id.convert_back).setOnClickListener { finish() }
        findViewById<View>(R.id.convert_btn).setOnClickListener {
            val code = findViewById<EditText>(R.id.convert_edit).text.toString().trim()
            if (code.isEmpty()) {
                Toast.makeText(this, R.string.convert_hint, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            AccountManager.getInstance().convertCode("coupon", code, object : Api.Callback {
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
}
