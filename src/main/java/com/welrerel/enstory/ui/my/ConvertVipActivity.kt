package com.welrerel.enstory.ui.my

import android.os.Bundle
import com.welrerel.enstory.R
import com.welrerel.enstory.dialog.VipCodeDialog
import com.welrerel.enstory.dialog.VipCodeErrorDialog
import com.welrerel.enstory.manager.Api
import com.welrerel.enstory.ui.BaseActivity

/** Redeems a VIP code typed by hand. */
class ConvertVipActivity : BaseActivity(), VipCodeDialog.VipCodeCallback, ConvertVipCallback {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showConvertPage(R.string.convert_vip_title, "vip", object : Api.Callback {
            override fun querySuccess(json: String) = VipCodeDialog(this@ConvertVipActivity, this@ConvertVipActivity).show()
            override fun queryError(msg: String) {}
            override fun queryFailed(msg: String, code: Int) = VipCodeErrorDialog(this@ConvertVipActivity, code, null).show()
        })
    }

    override fun onConvert() {
        finish()
    }
}
