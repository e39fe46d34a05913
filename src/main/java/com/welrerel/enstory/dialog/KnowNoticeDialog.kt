/*
 * Shows a notice that an outside touch cannot dismiss, with two exits: one only closes it, and the
 * other also stores a preference flag before closing.
 */
package com.welrerel.enstory.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import com.welrerel.enstory.R
import com.welrerel.enstory.utils.PreferenceHelper

class KnowNoticeDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_inpush_notice)
        setCanceledOnTouchOutside(false)
        val btnKnow = findViewById<TextView>(R.id.btn_know)
        btnKnow.setOnClickListener {
            dismiss()
        }

        val noAlert = findViewById<TextView>(R.id.no_alert)
        noAlert.setOnClickListener {
            // The flag is written only here, and only as true; the plain button leaves it
            // unchanged.
            PreferenceHelper.PrefsStore.putBoolean("alloned_nobuy_noalert", true)
            dismiss()
        }
    }
}
