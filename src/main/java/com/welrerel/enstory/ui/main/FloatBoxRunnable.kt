/*
 * Sets the visibility of MainActivity's floating VIP button from the login state and App.isVip.
 * The button is hidden only for a logged-in VIP user and shown otherwise, with a float_box_show
 * event logged each time it is shown. MainActivity.onResume posts this with a one-second delay.
 */
package com.welrerel.enstory.ui.main

import android.view.View
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.enstory.App
import com.welrerel.enstory.manager.AccountManager
import kotlinx.android.synthetic.main.activity_main_layout.*

internal class FloatBoxRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        //悬浮按钮
        val loginState = AccountManager.getInstance().loginState
        if (loginState != AccountManager.LoginStateEnum.NOLOGIN) {
            if (App.isVip) {
                activity.img_getvip.visibility = View.GONE
            } else {
                UMPostUtils.onEvent(activity, "float_box_show")
                activity.img_getvip.visibility = View.VISIBLE
            }
        } else {
            UMPostUtils.onEvent(activity, "float_box_show")
            activity.img_getvip.visibility = View.VISIBLE
        }
    }
}
