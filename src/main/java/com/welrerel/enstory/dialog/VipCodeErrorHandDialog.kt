/*
 * Offers two exits from a code-error dialog. The add button closes the dialog and notifies the
 * optional callback. The close text clears a stored clip value through AccountManager and closes
 * without notifying anyone. Outside touches never close it.
 */
package com.welrerel.enstory.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.welrerel.enstory.R
import com.welrerel.enstory.manager.AccountManager

/**
 * 兑换码错误弹窗
 */
class VipCodeErrorHandDialog(context : Context, var callback: VipCodeErrorHandDialog.DialogCallBack?) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_codeerror_hand)
        setCanceledOnTouchOutside(false)

        findViewById<Button>(R.id.btn_add).setOnClickListener {
            dismiss()
            callback?.onOk()
        }

        findViewById<TextView>(R.id.close_txt).setOnClickListener {
            // Only this exit clears the clip value, and it does so before dismissing; the add
            // button leaves the value in place.
            AccountManager.getInstance().clearClipValue(context)
            dismiss()
        }

    }

    interface DialogCallBack{
        fun onOk()
    }
}
