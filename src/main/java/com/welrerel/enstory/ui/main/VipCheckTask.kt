/*
 * Runs two automatic checks through AccountManager, one for a member code and one for a coupon,
 * each with its own callback. A successful check refreshes user info and returns the pager to page
 * 0, and the code check also refreshes the home content. Errors are ignored. MainActivity.onResume
 * posts this after half a second when privacy has been accepted.
 */
package com.welrerel.enstory.ui.main

import com.welrerel.enstory.manager.AccountManager
import kotlinx.android.synthetic.main.activity_main_layout.*

/**
 * 自动兑换会员码和优惠券
 */
internal class VipCheckTask internal constructor(private val activity: MainActivity) : Runnable {


    override fun run() {
        AccountManager.getInstance().checkAutoVipCode(activity, object : AccountManager.ConvertCodeCallback {
            override fun Success() {
                //自动兑换成功之后，刷新数据
                activity.myFragment?.refreshUserInfo()
                activity.homeFragment?.refreshAdapterIfAdded()
                activity.home_vp.currentItem = 0
            }

            override fun Error(msg: String, code: Int) {
            }

        })
        //优惠券
        AccountManager.getInstance().checkAutoCoupon(activity, object : AccountManager.ConvertCodeCallback {
            override fun Success() {
                //自动兑换成功之后，刷新数据
                activity.myFragment?.refreshUserInfo()
                activity.home_vp.currentItem = 0
            }

            override fun Error(msg: String, code: Int) {
            }

        })

    }
}
