/*
 * Shows a redemption-code error dialog with a transparent window background, choosing its image,
 * message and analytics event from mCode in onCreate. Touches outside the dialog never close it.
 * Tapping the OK text closes it and then notifies the optional callback.
 */
package com.welrerel.enstory.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.dotools.umlibrary.UMPostUtils
import com.welrerel.enstory.R

/**
 * 兑换码错误弹窗
 */
class VipCodeErrorDialog(context : Context, var mCode : Int, var callback: VipCodeErrorDialog.DialogCallBack?) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_code_error)
        setCanceledOnTouchOutside(false)

        // Only 2401, 2402 and 2404 have branches. Any other mCode, such as 2403, shows the
        // layout's default image and text, and no event is sent.
        when(mCode){
            2401 -> {
                findViewById<ImageView>(R.id.bg).setImageResource(R.drawable.img_code_timeout)
                findViewById<TextView>(R.id.msg_txt).text = "兑换码已过期"
                UMPostUtils.onEvent(context,"code_time_out")
            }
            2402 -> {
                findViewById<ImageView>(R.id.bg).setImageResource(R.drawable.img_code_have)
                findViewById<TextView>(R.id.msg_txt).text = "兑换码已被兑换"
                UMPostUtils.onEvent(context,"code_exchanged")
            }
            2404 ->  {
                findViewById<ImageView>(R.id.bg).setImageResource(R.drawable.img_code_none)
                findViewById<TextView>(R.id.msg_txt).text = "兑换码不存在"
                UMPostUtils.onEvent(context,"code_no_exist")
            }
        }

        // dismiss runs before onOk, so the callback runs with the dialog already closed. A null
        // callback just closes the dialog.
        findViewById<TextView>(R.id.ok_txt).setOnClickListener {
            dismiss()
            callback?.onOk()
        }
    }

    interface DialogCallBack{
        fun onOk()
    }
}
