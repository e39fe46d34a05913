/*
 * Drives the home screen's banner area. It fetches data through BannerLoader and CourseRepository,
 * decodes the JSON with Gson, and passes the results to a HomeView. loadBannerList tries the
 * multi-item banner feed first and falls back to loadBanner when that feed errors or returns no
 * entries. The fallback leaves bannerList unchanged. Course list JSON is kept in the shared
 * CourseHolder, which onBannerClick later scans to match a banner URL to a course. Playing a
 * course from a banner also records it in the user's history through addToHistory.
 */
package com.welrerel.enstory.banner

import common.log.util.Logger
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrerel.enstory.App
import com.welrerel.enstory.CourseHolder
import com.welrerel.enstory.bean.BannerDo
import com.welrerel.enstory.bean.CourseDo
import com.welrerel.enstory.bean.CourseEntity
import com.welrerel.enstory.bean.CourseListEntity
import com.welrerel.enstory.db.entity.ResponseData
import com.welrerel.enstory.mvp.contract.HomePresenter
import com.welrerel.enstory.mvp.contract.HomeView
import com.welrerel.enstory.ui.play.PlayerActivity
import com.welrerel.enstory.mvp.model.BannerLoader
import com.welrerel.enstory.mvp.model.CourseRepository

class BannerPresenter(view: HomeView, cxt: Context) :
    HomePresenter {
    private var gson = Gson()
    private var courseRepository = CourseRepository(cxt)
    /**
     * Starts as an empty CourseEntity and is replaced by each successful loadBanner;
     * playBannerCourse reads it.
     */
    private var bannerEntity: CourseEntity? = CourseEntity()
    private var bannerLoader = BannerLoader(cxt)
    private var view: HomeView? = view
    /**
     * Set only when the multi-item feed returns at least one entry; onBannerClick indexes into it.
     */
    private var bannerList: List<BannerDo>? = null

    override fun loadBannerList() {
        bannerLoader.load(object : BannerLoader.BannerLoadCallback {
            override fun onError(msg: String) {
                Logger.log("多功能banner接口错误:$msg")
                loadBanner()
            }

            override fun onSuccess(json: String) {
                val responseData =
                    gson.fromJson<ResponseData<List<BannerDo>>>(
                        json,
                        object : TypeToken<ResponseData<List<BannerDo>>>() {

                        }.type
                    )
                val banners = responseData?.data
                // A null response object, null data or an empty list all trigger the single-banner
                // fallback.
                if (banners == null || banners.isEmpty()) {
                    Logger.log("多功能banner接口无数据")
                    loadBanner()
                } else {
                    bannerList = banners
                    view?.showBanners(bannerList!!)
                }
            }
        })
    }

    override fun loadCourseList() {
        courseRepository.queryCourseList("APP_ID_PLACEHOLDER", object :
            CourseRepository.CourseQueryCallback {
            override fun queryError(msg: String) {
                view?.showLoading()
            }

            override fun querySuccess(json: String) {
                // The raw JSON goes to CourseHolder first; the parsed CourseListEntity is what
                // onBannerClick searches for EVERYDAY_API banners.
                CourseHolder.setKeyword(json)
                CourseHolder.courseListEntity = gson.fromJson(json, CourseListEntity::class.java)
                view?.showMessage(json)
                view?.hideLoading()
            }

        })
    }

    /**
     * 加载单功能Banner
     */
    override fun loadBanner() {
        courseRepository.queryCourse(
            "APP_ID_PLACEHOLDER",
            object : CourseRepository.CourseQueryCallback {
                override fun queryError(msg: String) {
                    Logger.log("单功能banner请求失败")
                }

                override fun querySuccess(json: String) {
                    bannerEntity = gson.fromJson(json, CourseEntity::class.java)
                    view?.showCourse(bannerEntity!!.data)
                }
            })
    }

    override fun onBannerClick(act: Activity, index: Int) {
        // Only emptiness is checked; index is not range-checked, so callers must pass a position
        // within bannerList.
        if (bannerList.isNullOrEmpty()) {
            return
        }
        // A null action type returns through the elvis; a type matching no branch does nothing.
        when (bannerList!![index].bannerActionType ?: return) {
            "EVERYDAY_API" -> {
                // The player starts before the history lookup, so the video plays even when the
                // URL is empty or no course matches.
                val intent = Intent(act, PlayerActivity::class.java)
                intent.putExtra("videoUrl", bannerList!![index].bannerActionUrl)
                act.startActivityForResult(intent, 1)

                val url = bannerList!![index].bannerActionUrl
                if (TextUtils.isEmpty(url)) {
                    return
                }

                // Only the first course whose courseVideoUrl equals the banner URL is added, and
                // the return exits onBannerClick.
                CourseHolder.courseListEntity.dataList.data.forEach {
                    if (it.courseVideoUrl == url) {
                        addToHistory(it)
                        return
                    }
                }

            }
            "DOWNLOAD", "OPEN_URL" -> {
                // DOWNLOAD and OPEN_URL both hand the URL to whatever app handles ACTION_VIEW; a
                // thrown exception is printed and openBannerUrl still runs afterwards.
                val url = bannerList!![index].bannerActionUrl
                if (!TextUtils.isEmpty(url)) {
                    try {
                        val downloadIntent = Intent()
                        downloadIntent.action = Intent.ACTION_VIEW
                        downloadIntent.data = Uri.parse(url)
                        downloadIntent.putExtra("from", "banner")
                        act.startActivityForResult(downloadIntent, 1001)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                // openBannerUrl only records an analytics event; it does not navigate.
                openBannerUrl(act, bannerList!![index].bannerActionUrl)
            }
            "INNER_JUMP" -> {
                if (TextUtils.isEmpty(bannerList!![index].bannerActionUrl)) {
                    return
                }
                openBannerUrl(act, bannerList!![index].bannerActionUrl)
                var privatePackageName = "${act.packageName}${bannerList!![index].bannerActionUrl}"
                if (!TextUtils.isEmpty(privatePackageName)) {
                    try {
                        act.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("scheme://$privatePackageName")))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Logged after the attempt whether or not an activity was started.
                UMPostUtils.onEvent(act, "how_get_vip_banner_click")
            }
        }
    }

    fun openBannerUrl(act: Activity, url: String) {
        // Any URL containing the substring AppWallActivity fires the event with name set to fp;
        // other URLs do nothing.
        if (url.contains("AppWallActivity")) {
            val hashMap = HashMap<String, String>()
            hashMap["name"] = "fp"
            UMPostUtils.onEventMap(act, "app_wall_entrance_click", hashMap)
        }
    }

    /**
     * 单功能banner 播放
     * */
    override fun playBannerCourse(act: Activity) {
        // Returns silently until loadBanner has produced a course.
        if (bannerEntity == null || bannerEntity!!.data == null) {
            return
        }
        val intent = Intent(act, PlayerActivity::class.java)
        intent.putExtra(
            "videoUrl",
            bannerEntity!!.data.courseVideoUrl
        )
        intent.putExtra("isfree", true)
        act.startActivityForResult(intent, 1)
        val dataBean = bannerEntity!!.data

        // Copies the single-banner course into a CourseDo so it goes through the same history path
        // as list courses.
        val courseDO = CourseDo()
        courseDO.courseCoverImageUrl = dataBean.courseCoverImageUrl
        courseDO.courseDuratio = dataBean.courseDuratio
        courseDO.courseNo = dataBean.courseNo
        courseDO.courseVideoUrl = dataBean.courseVideoUrl
        courseDO.courseId = dataBean.courseId
        courseDO.courseName = dataBean.courseName
        courseDO.isFree = dataBean.isFree
        addToHistory(courseDO)
    }

    @SuppressLint("CheckResult")
    override fun addToHistory(course: CourseDo) {
        // History is kept only for logged-in users.
        if (!App.sIsLogin) {
            return
        }
        var hasAdded = false
        try {
            // Duplicates are detected by courseId; if iteration throws, the error is printed and
            // the course counts as not added.
            for (bean in CourseHolder.courses) {
                if (bean.courseId == course.courseId) {
                    hasAdded = true
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!hasAdded) {
            CourseHolder.courses.add(course)
            // The whole history list is serialized and saved under the current user's id on every
            // new entry.
            val json = gson.toJson(CourseHolder.courses)
            courseRepository.saveHistory(
                json,
                App.sUserInfoEntity.data.userId
            )
        }
    }
}
