/*
 * Process-wide holder, kept in a companion object, for the current course list entity and a
 * mutable list of courses.
 */
package com.welrerel.enstory

import com.welrerel.enstory.bean.CourseDo
import com.welrerel.enstory.bean.CourseListEntity

class CourseHolder {
    companion object {
        var courseListEntity: CourseListEntity = CourseListEntity()
        var courses: ArrayList<CourseDo> = arrayListOf()
        fun setKeyword(key: String) {

        }
    }
}
