/*
 * Serves a fixed list of fragments to MainActivity's ViewPager, where the page index equals the
 * list index and the page count is the list size.
 */
package com.welrerel.enstory.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainPagerAdapter(private val fragments: List<Fragment>, fragmentManager: FragmentManager?) : FragmentPagerAdapter(fragmentManager!!) {
    private var titles: Array<String>? = null

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        // Returns the instance passed in, not a new one. FragmentPagerAdapter asks for it only
        // when its manager holds no fragment for that position.
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {

        return titles?.get(position)
    }

}
