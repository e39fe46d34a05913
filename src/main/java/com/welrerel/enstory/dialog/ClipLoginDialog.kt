/*
 * Shows a dialog that offers either to log in or to discard a copied login phrase. The log-in
 * button records "home" as the login source, opens LoginWXActivity and dismisses itself. It then
 * calls goToLogin, through the callback, on the LoginPromptDialog that opened it. The discard
 * button wipes the copied phrase from App.userCopy and from the system clipboard, then dismisses.
 */
package com.welrerel.enstory.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import com.welrerel.enstory.App
import com.welrerel.enstory.R
import com.welrerel.enstory.ui.LoginWXActivity
import common.log.util.Logger

/**
 * 撕掉登录口令弹框
 */
open class ClipLoginDialog(context: Context, val callback: ClipLoginCallback?) :
    Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // run returns the Unit of its last call, so the throw below fires only when the dialog has
        // no window.
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(R.layout.layout_cip_login)
            setCanceledOnTouchOutside(false)
            val convert = findViewById<TextView>(R.id.login_convert_btn)
            convert.setOnClickListener {
                // Records "home" as where the login was started, matching the "from" extra.
                App.sFromByLogin="home"
                context.startActivity(
                    Intent(
                        context, LoginWXActivity::class.java
                    ).also { it.putExtra("from", "home") }
                )
                dismiss()
                // Qualified with the dialog because inside run the Window receiver has its own
                // callback property. The cast needs a LoginPromptCloseCallback, and any other
                // ClipLoginCallback makes it throw.
                this@ClipLoginDialog.callback?.let { loginCallback ->
                    (loginCallback as LoginPromptDialog.LoginPromptCloseListener.LoginPromptCloseCallback)
                        .listener.dialog.goToLogin()
                }
            }
            val abandomTxt = findViewById<TextView>(R.id.abandon_txt)
            abandomTxt.setOnClickListener {
                clearClipboard()
                dismiss()
            }
        } ?: throw NullPointerException()
    }

    /**
     * 删除剪切版口令
     */
    fun clearClipboard() {
        App.userCopy = ""
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(null, "")
        clipboard.setPrimaryClip(clip)
        Logger.d("删除剪贴版")
    }


    interface ClipLoginCallback
}
