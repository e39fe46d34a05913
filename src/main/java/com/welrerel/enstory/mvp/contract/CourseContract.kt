/*
 * Declares the course MVP contract. The model fetches courses and banners by album id and reports
 * through CourseModel.QueryCallback. The presenter drives queries, player jumps and history
 * saving. The view receives course lists as raw JSON, and banners as a BannerDo list or a single
 * CourseDo.
 */
package com.welrerel.enstory.mvp.contract

import android.app.Activity

import com.welrerel.enstory.bean.BannerDo
import com.welrerel.enstory.bean.CourseDo
import com.welrerel.enstory.bean.CourseEntity
import com.welrerel.enstory.mvp.base.IBasePresenter
import com.welrerel.enstory.mvp.base.IBaseView
import com.welrerel.enstory.mvp.model.CourseModel

import java.util.ArrayList

interface CourseContract {

    interface Model {
        /**
         * Both queries take an album id and hand their results to the given callback instead of
         * returning them.
         */
        fun queryCourseList(albumId: String, queryCallback: CourseModel.QueryCallback)
        fun queryBannerList(albumId: String, queryCallback: CourseModel.QueryCallback)
        /**
         * History is saved as a JSON string tied to a user id.
         */
        fun saveCourseHistory(json: String, userId: String)
    }

    interface View: IBaseView<Presenter> {
        fun refreshCourseList(json: String)          //刷新列表
        fun refreshBannerList(list: List<BannerDo>)
        fun refreshBanner(courseDo: CourseDo)
        fun courseNone()
        fun refreshListView()

    }

    interface Presenter: IBasePresenter {
        fun queryCourseList()
        fun queryBannerList()
        fun queryBannerCourse()

        /**
         * Each player entry point has its own source: a tapped course with its position, a banner
         * by position, a default banner, or the current banner. The history variant also passes
         * the album's course list.
         */
        fun jumpPlayerForCourseList(act: Activity, course: CourseDo, position: Int)
        fun jumpPlayerForBannerList(act: Activity, position: Int)
        fun jumpPlayerForBannerDefault(act: Activity, position: Int)
        fun jumpPlayerForBanner(act: Activity)
        fun jumpPlayerForCourseListForHistory(act: Activity, course: CourseDo, courseListInAlbum: ArrayList<String>, position: Int)

        fun saveBannerCourseToHistory(bannerCourse: CourseEntity)
        fun saveHistory(course: CourseDo)
        /**
         * Unlike saveHistory(CourseDo), this url overload returns a Boolean result to the caller.
         */
        fun saveHistory(url: String): Boolean
    }

    /**
     * Generic result callback: success carries a nullable payload of any type, and error carries a
     * message string.
     */
    interface CallBackModel {
        fun success(obj: Any?)
        fun error(msg: String)
    }
}
