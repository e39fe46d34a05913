/*
 * Confirms a VIP exchange. The duration button logs a click event, closes the dialog, broadcasts
 * ACIONT_JUMP_MY within the app and then calls onOk. The other button only closes it.
 */
package com.welrerel.enstory.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.enstory.R

class VipExchangeDialog(context: Context, callback: VipExchangeCallback) : Dialog(context) {

    /**
     * The constructor takes a non-null callback, but it is stored as nullable, so onOk is reached
     * through a safe call.
     */
    val callback: VipExchangeCallback? = callback

    interface VipExchangeCallback {
        fun onOk()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_vip_exchange)
        setCanceledOnTouchOutside(false)
        val btn = findViewById<Button>(R.id.btn_viptime)
        btn.setOnClickListener {
            dismiss()
            UMPostUtils.onEvent(context, "vip_exchange_succeed_duration_click")
            val intent = Intent("ACIONT_JUMP_MY")
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent)
            // sendBroadcast queues delivery on the main thread, so onOk runs before any receiver
            // of ACIONT_JUMP_MY handles it.
            callback?.onOk()
        }

        val cancel = findViewById<TextView>(R.id.ok_btn)
        cancel.setOnClickListener {
            dismiss()
        }
    }
}
