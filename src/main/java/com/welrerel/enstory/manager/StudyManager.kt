package com.welrerel.enstory.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrerel.enstory.App
import com.welrerel.enstory.CourseHolder
import com.welrerel.enstory.bean.CourseDo
import com.welrerel.enstory.db.database.PicturebookDatabase
import com.welrerel.enstory.mvp.model.CourseRepository

/**
 * The logged-in user's study history: the courses they opened, once each, kept in
 * CourseHolder.courses and stored in Room as one JSON row per user.
 */
class StudyManager {
    companion object {
        const val HISTORY = "historylist"
        private val manager = StudyManager()
        fun getInstance() = manager
    }

    interface QueryCallback {
        fun querySuccess(json: String)
        fun queryError(msg: String)
    }

    fun initHistoryList() {
        if (!App.sIsLogin) return
        val row = PicturebookDatabase.getDatabase(App.sContext).JsonDao().getJson(HISTORY, App.sUserInfoEntity.data.userId)
        CourseHolder.courses = if (row == null) arrayListOf()
        else Gson().fromJson(row.json, object : TypeToken<ArrayList<CourseDo>>() {}.type)
    }

    fun saveHistory(course: CourseDo) {
        if (!App.sIsLogin || CourseHolder.courses.any { it.courseId == course.courseId }) return
        CourseHolder.courses.add(course)
        CourseRepository(App.sContext).saveHistory(Gson().toJson(CourseHolder.courses), App.sUserInfoEntity.data.userId)
    }
}
