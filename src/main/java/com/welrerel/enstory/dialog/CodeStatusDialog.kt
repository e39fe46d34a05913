/*
 * Shows the result of checking a code. The title names the detected kind of code, and the status
 * code picks the image, the message and the analytics event. Pressing OK dismisses the dialog and
 * then calls the optional callback's onOk.
 */
package com.welrerel.enstory.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.enstory.R

/**
 * 兑换码状态弹框
 */
open class CodeStatusDialog(
    context: Context,
    private val statusCode: Int,
    type: String,
    val callback: CodeStatusCallback?
) : Dialog(context) {
    /**
     * The initializer runs before the init block, so the constructor's type always replaces this
     * default.
     */
    private var type = "兑换码"

    init {
        this.type = type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(R.layout.layout_code_status_dialog)
            setCanceledOnTouchOutside(false)
            val titleTxt = findViewById<TextView>(R.id.msg_title)
            // For example, type "兑换码" gives the title "已检测到兑换码".
            titleTxt.text = "已检测到$type"
            // Each handled status sets the image, a message built from type and an analytics event
            // together. Any other value keeps the layout's own image and message and logs no
            // event.
            when (statusCode) {
                2404 -> {
                    findViewById<ImageView>(R.id.bg).setImageResource(R.mipmap.ic_code_not_exist)
                    findViewById<TextView>(R.id.msg_txt).text = "${type}不存在"
                    UMPostUtils.onEvent(context, "code_no_exist")
                }
                2402 -> {
                    findViewById<ImageView>(R.id.bg).setImageResource(R.mipmap.ic_code_exchanged)
                    findViewById<TextView>(R.id.msg_txt).text = "${type}已被兑换"
                    UMPostUtils.onEvent(context, "code_exchanged")
                }
                2401 -> {
                    findViewById<ImageView>(R.id.bg).setImageResource(R.mipmap.ic_code_overdue)
                    findViewById<TextView>(R.id.msg_txt).text = "${type}已过期"
                    UMPostUtils.onEvent(context, "code_time_out")
                }
            }

            val okTxt = findViewById<TextView>(R.id.ok_txt)
            okTxt.setOnClickListener {
                dismiss()
                // Qualified because the Window receiver of run has a callback of its own. It is
                // called after dismiss, so the dialog is already closing when onOk runs.
                this@CodeStatusDialog.callback?.onOk()
            }
        } ?: throw NullPointerException()
    }

    interface CodeStatusCallback {
        fun onOk()
    }
}
