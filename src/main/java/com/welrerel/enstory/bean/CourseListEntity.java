package com.welrerel.enstory.bean;

import java.util.ArrayList;
import java.util.List;

/** The course list; empty until the server's list arrives. */
public class CourseListEntity {
    public DataListBean dataList = new DataListBean();

    public static class DataListBean {
        /**
         * The list starts empty, so readers can iterate over it before the server's list arrives.
         */
        public List<CourseDo> data = new ArrayList<>();
    }
}
