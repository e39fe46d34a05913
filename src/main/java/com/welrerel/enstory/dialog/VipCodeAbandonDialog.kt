/*
 * Shows a dialog that stays open on outside touches and offers two choices. The login button
 * closes the dialog and then calls the callback's onOk, if a callback is set. The abandon text
 * clears the clipboard and App.userCopy through AccountManager, then closes the dialog.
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
 * 放弃兑换码确认弹窗: giving up clears the code from the clipboard; logging in is the callback's.
 */
class VipCodeAbandonDialog(context: Context, var callback: VipCodeAbandonDialog.DialogCallBack?) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_vip_abandon)
        setCanceledOnTouchOutside(false)
        findViewById<Button>(R.id.abandon_login_btn).setOnClickListener {
            dismiss()
            // callback is nullable; with none set, the button only closes the dialog.
            callback?.onOk()
        }
        findViewById<TextView>(R.id.abandon_txt).setOnClickListener {
            AccountManager.getInstance().clearClipValue(context)
            dismiss()
        }
    }

    interface DialogCallBack {
        fun onOk()
    }
}
