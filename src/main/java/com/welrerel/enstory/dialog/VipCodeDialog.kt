/*
 * Presents a VIP code prompt and logs its display. The duration button closes the dialog,
 * broadcasts ACIONT_JUMP_MY within the app and tells the callback to convert. The other button
 * clears the stored clip value through AccountManager before closing.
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
import com.welrerel.enstory.ui.my.ConvertVipCallback

class VipCodeDialog(context: Context, val callback: VipCodeCallback?) : Dialog(context) {

    public interface VipCodeCallback {

    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_vip_code)
        setCanceledOnTouchOutside(false)
        UMPostUtils.onEvent(this.context, "enter_vipcode-pop_show")
        val btn = findViewById<Button>(R.id.btn_viptime)
        btn.setOnClickListener {
            dismiss()
            UMPostUtils.onEvent(this.context, "enter_vipcode-pop_duration_click")
            // Because this goes through LocalBroadcastManager, only receivers registered in this
            // app process for this exact action string get it.
            val intent = Intent("ACIONT_JUMP_MY")
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent)
            // The callback is cast to ConvertVipCallback, so the object passed in has to implement
            // both interfaces; a null callback skips the conversion.
            callback?.let {
                (it as ConvertVipCallback).onConvert()
            }
        }

        val cancel = findViewById<TextView>(R.id.ok_txt)

        cancel.setOnClickListener {
            AccountManager.instance.clearClipValue(this.context)
            dismiss()
        }
    }
}
