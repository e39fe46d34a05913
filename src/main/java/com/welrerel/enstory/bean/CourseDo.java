package com.welrerel.enstory.bean;

/** One course, as the server lists it. */
public class CourseDo {
    public String courseId;
    public String courseName;
    public int courseNo;
    public String courseDuratio;
    public String courseVideoUrl;
    public String courseCoverImageUrl;
    /**
     * This reads false when the answer leaves it out.
     */
    public boolean isFree;
}
