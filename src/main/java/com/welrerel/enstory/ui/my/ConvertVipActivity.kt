package com.welrerel.enstory.ui.my

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.welrerel.enstory.R
import com.welrerel.enstory.dialog.VipCodeDialog
import com.welrerel.enstory.dialog.VipCodeErrorDialog
import com.welrerel.enstory.manager.AccountManager
import com.welrerel.enstory.manager.Api
import com.welrerel.enstory.ui.BaseActivity

/** Redeems a VIP code typed by hand. */
class ConvertVipActivity : BaseActivity(), VipCodeDialog.VipCodeCallback, ConvertVipCallback {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_convert)
        findViewById<TextView>(R.id.convert_title).setText(R.string.convert_vip_title)
        findViewById<View>(R.id.convert_back).setOnClickListener { finish() }
        findViewById<View>(R.id.convert_btn).setOnClickListener {
            val code = findViewById<EditText>(R.id.convert_edit).text.toString().trim()
            if (code.isEmpty()) {
                Toast.makeText(this, R.string.convert_hint, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            AccountManager.getInstance().convertCode("vip", code, object : Api.Callback {
                override fun querySuccess(json: String) = VipCodeDialog(this@ConvertVipActivity, this@ConvertVipActivity).show()
                override fun queryError(msg: String) {}
                override fun queryFailed(msg: String, code: Int) = VipCodeErrorDialog(this@ConvertVipActivity, code, null).show()
            })
        }
    }

    override fun onConvert() {
        finish()
    }
}
