/*
 * Shows a KnowNoticeDialog for the given BuyActivity whenever the runnable runs.
 */
package com.welrerel.enstory.ui.pay

import com.welrerel.enstory.dialog.KnowNoticeDialog

internal class ShowDialogRunnable(private val activity: BuyActivity) : Runnable {
    override fun run() {
        KnowNoticeDialog( activity).show()
    }

}
