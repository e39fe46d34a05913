/*
 * Shows a coupon offer dialog and logs its display once it is created. The coupon button logs a
 * click, closes the dialog, opens CouponHelpActivity and then notifies the caller through onOk.
 * The close icon only dismisses the dialog.
 */
package com.welrerel.enstory.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.enstory.R
import com.welrerel.enstory.ui.my.CouponHelpActivity

class PurchaseExitDialog(context: Context, val callback: PurchaseExitCallback?) : Dialog(context) {

    public interface PurchaseExitCallback {
        fun onOk()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_purchase_exit)
        setCanceledOnTouchOutside(false)

        // This is logged in onCreate, which runs once per dialog instance on its first show, so
        // repeated show calls on the same instance do not log again.
        UMPostUtils.onEvent(context, "purchase_all_exit_pop_show")
        findViewById<Button>(R.id.btn_getcoupon).setOnClickListener {
            UMPostUtils.onEvent(context, "purchase_all_exit_pop_click")
            dismiss()
            context.startActivity(Intent(context, CouponHelpActivity::class.java))
            callback?.onOk()
        }
        // No event is logged and no callback is called on this path.
        findViewById<ImageView>(R.id.close_img).setOnClickListener {
            dismiss()
        }
    }
}
