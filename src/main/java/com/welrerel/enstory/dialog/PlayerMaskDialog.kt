/*
 * Overlays the player with a modal mask that offers three actions and a close icon, and logs a
 * UMPostUtils event for each action. Getting VIP opens VipHelpActivity. Buying starts BuyActivity
 * for a result on the hosting activity. Retry hands control back to the player through the
 * callback. Every path, including close, ends by dismissing the mask.
 */
package com.welrerel.enstory.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.enstory.R
import com.welrerel.enstory.ui.my.VipHelpActivity
import com.welrerel.enstory.ui.pay.BuyActivity
import com.welrerel.enstory.ui.play.PlayerRetryCallback

class PlayerMaskDialog(act: Activity, val callback: PlayerMaskCallback?) : Dialog(act, R.style.CustomDialog) {
    private var tag: String = "player"
    val activity: Activity? = act

    interface PlayerMaskCallback {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_player_mask)
        setCanceledOnTouchOutside(false)
        val btnVip = findViewById<Button>(R.id.btn_getvip)
        btnVip.setOnClickListener {
            UMPostUtils.onEvent(context, "try_mask_get_vip_click")
            context.startActivity(Intent(context, VipHelpActivity::class.java))
            dismiss()
        }

        val btnbuy = findViewById<Button>(R.id.btn_buyvip)
        btnbuy.setOnClickListener {
            UMPostUtils.onEvent(context, "try_mask_perchase_click")
            // This is started from the Activity rather than from context, so the result with
            // request code 1001 returns to that activity's onActivityResult.
            activity?.startActivityForResult(Intent(context, BuyActivity::class.java), 1001)
            dismiss()
        }

        val playerRetry = findViewById<ImageView>(R.id.img_retry_player)
        playerRetry.setOnClickListener {
            UMPostUtils.onEvent(context, "try_mask_retry_click")
            // The callback is cast to PlayerRetryCallback, so the object passed in has to
            // implement that interface as well; a null callback skips the retry and only closes
            // the mask.
            callback?.let {
                (it as PlayerRetryCallback).onRetry()
            }
            dismiss()
        }

        val close = findViewById<ImageView>(R.id.img_close)
        close.setOnClickListener {
            dismiss()
        }
    }
}
