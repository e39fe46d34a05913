/*
 * Home screen view, bound to HomePresenter, which receives a course, a banner list, loading
 * toggles and text messages.
 */
package com.welrerel.enstory.mvp.contract

import com.welrerel.enstory.mvp.base.BaseView
import com.welrerel.enstory.bean.BannerDo
import com.welrerel.enstory.bean.CourseDo

interface HomeView : BaseView<HomePresenter> {
    fun showCourse(course: CourseDo)
    fun showBanners(banners: List<BannerDo>)
    fun showLoading()
    fun hideLoading()
    fun showMessage(msg: String)

}
