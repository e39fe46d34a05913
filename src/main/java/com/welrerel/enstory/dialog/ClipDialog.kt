/*
 * Shows a modal prompt on a transparent window that reports its confirm button to the caller and
 * discards the stored clip value when closed instead.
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

class ClipDialog(context: Context, val callback: ClipDialogCallback?) : Dialog(context) {

    public interface ClipDialogCallback {
        fun onOk()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_vip_add)
        setCanceledOnTouchOutside(false)
        val btn = findViewById<Button>(R.id.btn_add)
        // The dialog is dismissed before onOk is called, so the callback runs with the dialog
        // already closed; a null callback just closes it.
        btn.setOnClickListener {
            dismiss()
            callback?.let {
                it.onOk()
            }
        }

        val cancel = findViewById<TextView>(R.id.close_txt)

        cancel.setOnClickListener {
            // Only the close path clears the clip value through AccountManager; confirming leaves
            // it untouched.
            AccountManager.instance.clearClipValue(this.context)
            dismiss()
        }
    }
}
