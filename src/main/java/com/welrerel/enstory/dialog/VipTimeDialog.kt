/*
 * Shown after a successful redemption. The main button dismisses the dialog, logs a click, sends a
 * local "ACIONT_JUMP_MY" broadcast and then calls the optional callback. The OK text instead
 * clears the stored clip value through AccountManager and dismisses without calling back.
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
import com.welrerel.enstory.manager.AccountManager

/**
 * 兑换成功弹框
 */
open class VipTimeDialog(context: Context, val callback: VipTimeCallback?) : Dialog(context) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(R.layout.layout_vip_time_dialog)
            setCanceledOnTouchOutside(false)
            val btnSub = findViewById<Button>(R.id.btn_viptime)
            btnSub.setOnClickListener {
                dismiss()
                UMPostUtils.onEvent(context, "code_exchanged_duration_click")
                //广播通知 跳转我的
                var intent = Intent("ACIONT_JUMP_MY")
                // LocalBroadcastManager delivers only to receivers registered with it in this
                // process, and nothing here checks that one exists.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                // Called last, so onOk runs after the broadcast has been queued.
                this@VipTimeDialog.callback?.onOk()
            }
            val okTxt = findViewById<TextView>(R.id.ok_txt)
            okTxt.setOnClickListener {
                AccountManager.getInstance().clearClipValue(context)
                dismiss()
            }
        } ?: throw NullPointerException()

    }

    interface VipTimeCallback {
        fun onOk()
    }
}
