/*
 * Asks the user to log in. The add button runs goToLogin, which logs an event, records "home" as
 * the login source and opens LoginWXActivity; the button then dismisses the dialog and calls the
 * empty onConfirm. The close text opens a ClipLoginDialog and dismisses this one. The callback
 * passed along keeps a path back to this dialog, so ClipLoginDialog can still call goToLogin on
 * it.
 */
package com.welrerel.enstory.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.enstory.App
import com.welrerel.enstory.R
import com.welrerel.enstory.ui.LoginWXActivity

open class LoginPromptDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(R.layout.dialog_login_prompt)
            setCanceledOnTouchOutside(false)
            val btnSub = findViewById<Button>(R.id.btn_add)
            btnSub.setOnClickListener {
                goToLogin()
                dismiss()
                onConfirm()
            }
            val close = findViewById<TextView>(R.id.close_txt)
            // this@LoginPromptDialog is needed because this inside run is the Window.
            close.setOnClickListener(LoginPromptCloseListener(this@LoginPromptDialog))
        } ?: throw NullPointerException()
    }

    fun onConfirm() {

    }

    fun goToLogin() {
        UMPostUtils.onEvent(context, "code_check_pop_log_in_click")
        App.sFromByLogin="home"
        context.startActivity(
            Intent(
                context, LoginWXActivity::class.java
            ).also { it.putExtra("from", "home") }
        )
    }


    class LoginPromptCloseListener (val dialog:LoginPromptDialog):View.OnClickListener{

        override fun onClick(v: View?) {
            // The callback wraps this listener, which holds dialog, and so gives ClipLoginDialog
            // the reference its cast expects.
            ClipLoginDialog(dialog.context,
                LoginPromptCloseCallback(this)
            ).show()
            dialog.dismiss()
        }

        class LoginPromptCloseCallback(val listener: LoginPromptCloseListener):
            ClipLoginDialog.ClipLoginCallback
    }

}
