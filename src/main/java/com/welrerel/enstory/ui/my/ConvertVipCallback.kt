package com.welrerel.enstory.ui.my

/** A VIP code was redeemed and the user went on from the success dialog. */
interface ConvertVipCallback {
    fun onConvert()
}
