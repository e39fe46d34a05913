/*
 * Shown before opening membership help. The button logs a click event chosen by the page the
 * dialog was opened from, opens VipHelpActivity and dismisses. The close image only dismisses.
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
import com.welrerel.enstory.ui.my.VipHelpActivity

/**
 * 开通按钮前弹框
 */
open class VipHelpDialog(context: Context, page: String) : Dialog(context) {
    /**
     * The default is overwritten in init, which runs after this initializer, so the field holds
     * whatever page the caller passed.
     */
    private var page = "player"

    init {
        this.page = page
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(R.layout.layout_copy_help_dialog)
            setCanceledOnTouchOutside(false)
            val btnSub = findViewById<Button>(R.id.btn_add)
            btnSub.setOnClickListener {
                // Only "player" and "home" log an event. Any other page still opens the help
                // screen but records nothing.
                when (page) {
                    "player" -> {
                        UMPostUtils.onEvent(context, "free_video_vip_pop_wechat_click")
                    }
                    "home" -> {
                        UMPostUtils.onEvent(context, "fp_vip_pop_wechat_click")
                    }
                }
                context.startActivity(Intent(context, VipHelpActivity::class.java))
                dismiss()
            }
            val dismissImg = findViewById<ImageView>(R.id.close_img)
            dismissImg.setOnClickListener {
                dismiss()
            }
        } ?: throw NullPointerException()
    }
}
