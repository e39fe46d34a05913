/*
 * Hosts the main screen: a three-page ViewPager (home, study history, my) kept in step with a
 * bottom navigation bar, plus a floating VIP button. onCreate builds the pages, wires the
 * navigation both ways, fetches the price list, loads study history and registers a local
 * broadcast receiver, which onDestroy unregisters. onResume refreshes the pages and posts
 * FloatBoxRunnable and VipCheckTask on a shared Handler. onNewIntent handles a completed purchase
 * by querying user info again. Helper classes in this package receive the activity and reach its
 * views and fragments directly.
 */
package com.welrerel.enstory.ui.main

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.welrerel.enstory.App
import com.welrerel.enstory.R
import com.welrerel.enstory.bean.PriceEntity
import com.welrerel.enstory.dialog.PurchaseExitDialog
import com.welrerel.enstory.manager.AccountManager
import com.welrerel.enstory.manager.PayManager
import com.welrerel.enstory.manager.StudyManager
import com.welrerel.enstory.ui.BaseActivity
import com.welrerel.enstory.ui.LoginWXActivity
import com.welrerel.enstory.ui.home.HomeFragment
import com.welrerel.enstory.ui.my.MyFragment
import com.welrerel.enstory.ui.study.StudyHistoryFragment
import com.welrerel.enstory.utils.storage.StorageHelper
import com.tools.permissions.library.DOPermissions
import common.log.util.Logger
import kotlinx.android.synthetic.main.activity_main_layout.*
import kotlin.system.exitProcess

class MainActivity : BaseActivity(), DOPermissions.DOPermissionsCallbacks {
    /**
     * Readable from outside so VipCheckTask and the receiver can refresh these pages; both stay
     * null until onCreate.
     */
    var homeFragment: HomeFragment? = null
        private set
    var myFragment: MyFragment? = null
        private set
    private var studyHistoryFragment: StudyHistoryFragment? = null
    private var pagerAdapter: MainPagerAdapter? = null
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var broadcastReceiver: BroadcastReceiver? = null
    val gson = Gson()
    /**
     * Handler on the thread that builds the activity, used by onResume to delay FloatBoxRunnable
     * and VipCheckTask.
     */
    private val handler: Handler = Handler()


    //广播接收
    fun registerBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        //注册广播
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_JUMP_HOME")
        intentFilter.addAction("ACTION_UPDATE_USER")
        intentFilter.addAction("ACIONT_JUMP_MY")
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Null or unlisted actions fall through the when below without effect.
                Logger.i("接收:" + intent?.action)
                when (intent?.action) {
                    "ACTION_JUMP_HOME" -> {
                        home_vp.currentItem = 1
                    }
                    "ACTION_UPDATE_USER" -> {//获取用户信息
                        myFragment?.refreshUserInfo()
                    }
                    "ACIONT_JUMP_MY" -> {//跳转至我的
                        home_vp.currentItem = 3
                    }
                }
            }
        }
        localBroadcastManager?.registerReceiver(broadcastReceiver!!, intentFilter)
    }

    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 reinitialises StorageHelper whatever the result code, because it runs
        // before the RESULT_OK check.
        if (requestCode == 1) {
            StorageHelper.init(this)
        }
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // When request 1001 returns OK but App.isPaySuccess is still false, PurchaseExitDialog is
        // shown.
        if (requestCode == 1001) {

            if (!App.isPaySuccess) {
                PurchaseExitDialog(this, OkCallback()).show()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_layout)
        homeFragment = HomeFragment()
        myFragment = MyFragment()
        studyHistoryFragment = StudyHistoryFragment()
        //悬浮按钮的点击
        img_getvip.setOnClickListener(VipHelpClickListener(this))
        // List order sets the page indices: 0 home, 1 study history, 2 my, matching the indices
        // that BottomNavListener and onPageSelected use.
        val fragments: List<Fragment> = arrayOf<Fragment?>(homeFragment, studyHistoryFragment, myFragment).asList() as List<Fragment>
        pagerAdapter = MainPagerAdapter(fragments, supportFragmentManager)
        // With three pages, a limit of two keeps every page created while another one is shown.
        home_vp.offscreenPageLimit = 2
        home_vp.adapter = pagerAdapter

        //底部导航条
        bottomView.itemTextColor = resources.getColorStateList(R.color.setting_btn_text_selector)
        // A null tint lets the menu icons show their own drawable colours.
        bottomView.itemIconTintList = null
        bottomView.setOnNavigationItemSelectedListener(BottomNavListener(this))
        home_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the bottom bar in step with swipes. Setting selectedItemId runs
            // BottomNavListener again, so swiping to page 1 while logged out also opens the login
            // screen.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        homeFragment?.refreshAdapter()
                        bottomView.selectedItemId = R.id.fragment_home_menu
                    }
                    1 -> {
                        UMPostUtils.onEvent(this@MainActivity, "bottom_record_click")
                        bottomView.selectedItemId = R.id.fragment_study_menu
                    }
                    2 -> {
                        bottomView.selectedItemId = R.id.fragment_vip_menu
                    }
                }
            }
        })


        // 拉取商品列表信息
        PayManager.getInstance().queryPriceList(this, object : PayManager.QueryCallback {
            // The price list is stored only when it parses and carries data; otherwise
            // App.priceListBean keeps its previous value.
            override fun querySuccess(json: String) {
                val pe = gson.fromJson<PriceEntity>(json, PriceEntity::class.java)
                if (pe != null) {
                    if (pe.data != null) {
                        App.priceListBean = pe
                    }
                }
            }

            override fun queryError(msg: String) {
            }
        })
        //初始化数据
        StudyManager.getInstance().initHistoryList()

        //监听广播
        this.registerBroadcastReceiver()
        UMPostUtils.onEvent(this, "fp_show")
    }

    class OkCallback : PurchaseExitDialog.PurchaseExitCallback {
        override fun onOk() {

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager?.unregisterReceiver(broadcastReceiver!!)
        // Ends the whole process once the receiver is unregistered, so destroying this activity
        // stops the app.
        exitProcess(0)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A relaunch with isBuyOk set to true queries user info again. On success it refreshes the
        // home and my pages so the new VIP state shows.
        if (intent != null && intent.getBooleanExtra("isBuyOk", false)) {
            try {
                //再次更新用户是否是VIP
                Logger.i("isBuyOk")
                myFragment?.queryUserInfo(object : StudyManager.QueryCallback {
                    override fun querySuccess(json: String) {
                        Logger.i("querySuccess:" + App.sUserInfoEntity.isVip)
                        homeFragment?.refreshAdapterIfAdded()
                        myFragment?.refreshUserInfo()
                    }

                    override fun queryError(msg: String) {
                    }
                })
            } catch (e: Exception) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (intent != null && !intent.getBooleanExtra("isBuyOk", false)) {
            homeFragment?.refreshAdapterIfAdded()
            myFragment?.refreshUserInfo()
            studyHistoryFragment?.refreshList()
        }
        // The float button is updated one second after every resume, and the VIP check runs after
        // half a second when App.privacyAccepted is set.
        handler.postDelayed(FloatBoxRunnable(this), 1000)
        if (App.privacyAccepted) {
            handler.postDelayed(VipCheckTask(this), 500)
        }
    }


    /**
     * Returns whether a user is logged in. When none is, it starts LoginWXActivity with an intent
     * built from cxt before returning false, so callers only need to act on true.
     */
    fun checkLogin(cxt: Context): Boolean {
        val loginState = AccountManager.getInstance().loginState
        if (loginState == AccountManager.LoginStateEnum.NOLOGIN) {
            startActivity(Intent(cxt, LoginWXActivity::class.java))
            return false
        }
        return true
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }


}
