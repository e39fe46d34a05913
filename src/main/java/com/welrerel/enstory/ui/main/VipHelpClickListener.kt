/*
 * Opens VipHelpActivity when MainActivity's floating VIP button is tapped and logs a
 * float_box_click event.
 */
package com.welrerel.enstory.ui.main

import android.content.Intent
import android.view.View
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.enstory.ui.my.VipHelpActivity

//悬浮按钮
internal class VipHelpClickListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivity(Intent(activity, VipHelpActivity::class.java))
        UMPostUtils.onEvent(activity, "float_box_click")
    }
}
