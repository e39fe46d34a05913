/*
 * Asks the user to log in before a redemption code is used. The add button starts the login
 * screen, closes the dialog, then notifies the callback. The close text instead opens
 * VipCodeAbandonDialog, whose confirm also starts login. Both paths go through loginAndConvert.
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

import com.dotools.umlibrary.UMPostUtils
import com.welrerel.enstory.App
import com.welrerel.enstory.R
import com.welrerel.enstory.ui.LoginWXActivity

/**
 * vip兑换码提示登录弹窗
 */
class VipCodeFindLoginDialog(context: Context, var callback: VipCodeFindLoginDialog.DialogCallBack?) : Dialog(context) {

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_find_code)
        setCanceledOnTouchOutside(false)

        findViewById<Button>(R.id.btn_add).setOnClickListener {
            loginAndConvert()
            dismiss()
            callback?.onOk()
        }

        findViewById<TextView>(R.id.close_txt).setOnClickListener {
            // The abandon callback calls this dialog's loginAndConvert, so it uses this dialog's
            // context even after the dialog has been dismissed.
            val abandonCallback = object : VipCodeAbandonDialog.DialogCallBack {
                override fun onOk() {
                    loginAndConvert()
                }
            }
            VipCodeAbandonDialog(context, abandonCallback).show()
            dismiss()
        }
    }


    interface DialogCallBack{
        fun onOk()
    }

    /**
     * Records a click event, then writes "home" both as the "from" extra and into
     * App.sFromByLogin, and starts LoginWXActivity from this dialog's context.
     */
    fun loginAndConvert(){
        UMPostUtils.onEvent(context, "code_check_pop_log_in_click")
        val intent = Intent(context, LoginWXActivity::class.java)
        intent.putExtra("from", "home")
        App.sFromByLogin = "home"
        context.startActivity(intent)
    }
}
