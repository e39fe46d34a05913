package com.welrerel.enstory

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import com.welrerel.enstory.bean.PriceEntity
import com.welrerel.enstory.bean.ThirdUserTicket
import com.welrerel.enstory.bean.UserInfoEntity
import com.welrerel.enstory.utils.PreferenceHelper

/**
 * The application: keeps the app-wide state that the screens share. Where the code knows one
 * value under several names, each name reaches the same value.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        sContext = this
        // Api builds every call from serverUrl, so no call may start before this line runs.
        serverUrl = getString(R.string.server_url)
    }

    companion object {
        /**
         * This is set in onCreate, and reading it earlier throws.
         */
        lateinit var sContext: Context

        /** The backend's base address, read from the server_url resource; tests and runs may set it. */
        @JvmField
        var serverUrl = ""

        @JvmField
        var sUserInfoEntity = UserInfoEntity()
        lateinit var sThirdLoginTicket: ThirdUserTicket
        @JvmField
        var sIsLogin = false
        /**
         * This follows whatever sUserInfoEntity holds now, so replacing the entity changes the
         * answer.
         */
        val isVip get() = sUserInfoEntity.isVip()
        /**
         * This is a logged-in user without VIP; a logged-out user is neither common nor VIP.
         */
        val isCommonUser get() = sIsLogin && !isVip

        /** The VIP time has passed; the third price tier then costs 9.9 (Java reads it as useTestPrice). */
        val isAfterExpired: Boolean
            get() {
                // Reading this getter also writes useTestPrice. A null data or validity time
                // counts as 0, which never counts as expired.
                useTestPrice = (sUserInfoEntity.data?.userValidityTime ?: 0L) > 0 && !isVip
                return useTestPrice
            }
        @JvmField
        var useTestPrice = false

        /** The privacy agreement was accepted. */
        val privacyAccepted get() = !PreferenceHelper.PrefsStore.getBoolean("isFirstAgreement", true)

        /** Where the login was started ("home", "pay" or "vip"). */
        var sFromByLogin = ""

        @JvmField
        var priceListBean = PriceEntity()

        var isPaySuccess = false
        /**
         * sSkipPurchaseDialog is isPaySuccess under another name, so setting one sets both.
         */
        var sSkipPurchaseDialog by ::isPaySuccess

        @JvmField
        var vipPeriod = ""
        var isBanner = false
        var payChannel = ""
        @JvmField
        var userCopy = ""
        var sIsConvertVip = false
        var sIsConvertCoupon = false
        var sWxQrcodeImgPath = ""
        var sWxQrcodeImage: Bitmap? = null
    }
}
