package com.welrerel.enstory.mvp.model

import android.content.Context
import com.welrerel.enstory.db.database.PicturebookDatabase
import com.welrerel.enstory.db.entity.RequestPictureEntity
import com.welrerel.enstory.manager.Api
import com.welrerel.enstory.manager.StudyManager

/** Courses from the server, and the study history in Room. */
class CourseRepository(private val cxt: Context) {
    interface CourseQueryCallback : Api.Callback

    fun queryCourseList(appId: String, callback: CourseQueryCallback) = Api.get("course/list", mapOf("appId" to appId), callback)

    fun queryCourse(appId: String, callback: CourseQueryCallback) = Api.get("course/recommend", mapOf("appId" to appId), callback)

    /** Stores the user's whole history list as one row. */
    fun saveHistory(json: String, userId: String) {
        val row = RequestPictureEntity(StudyManager.HISTORY, json, userId)
        row.id = (StudyManager.HISTORY + userId).hashCode()
        PicturebookDatabase.getDatabase(cxt).JsonDao().insert(row)
    }
}
