/*
 * Offers a membership purchase. The pay button dismisses the dialog and then calls the callback's
 * onOk. The close image only dismisses, so the callback never hears of it.
 */
package com.welrerel.enstory.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.welrerel.enstory.R

/**
 * 购买会员弹框
 */
open class PayDialog(context: Context, val callback: PayCallback) : Dialog(context) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(R.layout.layout_pay_dialog)
            setCanceledOnTouchOutside(false)
            val btnSub = findViewById<Button>(R.id.btn_pay)
            btnSub.setOnClickListener {
                dismiss()
                // Qualified because inside run the Window receiver has a callback property of its
                // own that would otherwise be used.
                this@PayDialog.callback?.onOk()
            }

            findViewById<ImageView>(R.id.img_close).setOnClickListener {
                dismiss()
            }


        } ?: throw NullPointerException()

    }

    interface PayCallback {
        fun onOk()
    }
}
