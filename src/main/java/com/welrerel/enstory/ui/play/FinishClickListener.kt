/*
 * Closes the given PlayerActivity whenever the view this listener is attached to is clicked.
 */
package com.welrerel.enstory.ui.play

import android.view.View

internal class FinishClickListener(private val activity: PlayerActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}
