package com.welrerel.enstory.mvp.base

import android.app.Activity
import com.welrerel.enstory.bean.CourseDo

/** The presenters' common calls; each does nothing unless a presenter overrides it. */
interface BasePresenter {
    fun loadBannerList() {}
    fun loadCourseList() {}
    fun loadBanner() {}
    fun onBannerClick(act: Activity, index: Int) {}
    fun playBannerCourse(act: Activity) {}
    fun addToHistory(course: CourseDo) {}
}
