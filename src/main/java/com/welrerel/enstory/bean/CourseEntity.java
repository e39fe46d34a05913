package com.welrerel.enstory.bean;

/** The recommended course. */
public class CourseEntity {
    /**
     * This is null when the answer carries no course.
     */
    public CourseDo data;
}
