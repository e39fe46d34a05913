/*
 * Maps bottom navigation taps to MainActivity's ViewPager pages: home goes to page 0, study to
 * page 1 and vip to page 2. The returned Boolean tells BottomNavigationView whether to show the
 * tapped item as selected.
 */
package com.welrerel.enstory.ui.main

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welrerel.enstory.R
import kotlinx.android.synthetic.main.activity_main_layout.*

/**
 * 底部导航条切换选项
 */
internal class BottomNavListener(private val activity: MainActivity) : BottomNavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.fragment_home_menu -> {
                activity.home_vp.currentItem = 0
                return true
            }
            R.id.fragment_study_menu -> {
                // checkLogin opens the login screen when no user is logged in and returns false,
                // so the study item stays unselected and the page does not change.
                val loggedIn = activity.checkLogin(activity)
                if (loggedIn) {
                    activity.home_vp.currentItem = 1
                }
                return loggedIn
            }
            R.id.fragment_vip_menu -> {
                activity.home_vp.currentItem = 2
                return true
            }
        }
        return true
    }


}
