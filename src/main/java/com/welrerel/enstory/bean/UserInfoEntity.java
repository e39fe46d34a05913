/*
 * Wraps the logged-in user's record together with the server time of the answer that brought it,
 * and decides VIP state from the two. isVip compares the VIP end against that server time, not the
 * device clock, and isAllOneVip narrows VIP down to the permanent tier. App holds the current
 * instance in sUserInfoEntity. AccountManager replaces it after each user/info read and on logout.
 */
package com.welrerel.enstory.bean;

import android.text.TextUtils;

/** The logged-in user and the server time of the answer that brought it. */
public class UserInfoEntity {
    /** VIP time at or past this (2100-01-01) is the permanent tier. */
    private static final long PERMANENT_VIP_END = 4102444800000L;

    /**
     * Starts as an empty DataBean, so getData is not null on a fresh instance. setData can still
     * put null back, and isVip checks for that case.
     */
    private DataBean data = new DataBean();
    /**
     * The server time in ms. It stays 0 until set, and while it is 0 any positive VIP end counts
     * as later.
     */
    private long timeStamp;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /** The VIP time is later than the answer's time. */
    public boolean isVip() {
        // Example: with timeStamp 1,700,000,000,000 and userValidityTime 1,800,000,000,000 the
        // result is true. Equal values give false, and so does a null data or a null end time.
        return data != null && data.userValidityTime != null && data.userValidityTime > timeStamp;
    }

    public boolean isAllOneVip() {
        // isVip runs first, so data and its end time are known to be non-null before the Long is
        // unboxed. An end exactly at PERMANENT_VIP_END counts as permanent.
        return isVip() && data.userValidityTime >= PERMANENT_VIP_END;
    }

    public static class DataBean {
        private String userId;
        private String userPortraitUrl;
        private String userPhone;
        private String userApplicationId;
        /**
         * Boxed, so getUserIsDeleted returns null when the answer omits the field.
         */
        private Boolean userIsDeleted;
        private String userNickName;
        private Integer userSex;
        private String userSchoolYear;
        /** The end of the VIP time, in ms. */
        private Long userValidityTime;
        /**
         * A primitive, so it reads 0 when the answer has no creation time.
         */
        private long userCreateTime;

        public String getDefaultNickName() {
            // TextUtils.isEmpty treats null and "" alike, so both show the fixed login prompt.
            // getUserNickName still returns the raw value.
            return TextUtils.isEmpty(userNickName) ? "点击登录" : userNickName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserPortraitUrl() {
            return userPortraitUrl;
        }

        public void setUserPortraitUrl(String userPortraitUrl) {
            this.userPortraitUrl = userPortraitUrl;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getUserApplicationId() {
            return userApplicationId;
        }

        public void setUserApplicationId(String userApplicationId) {
            this.userApplicationId = userApplicationId;
        }

        public Boolean getUserIsDeleted() {
            return userIsDeleted;
        }

        public void setUserIsDeleted(Boolean userIsDeleted) {
            this.userIsDeleted = userIsDeleted;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public void setUserNickName(String userNickName) {
            this.userNickName = userNickName;
        }

        public Integer getUserSex() {
            return userSex;
        }

        public void setUserSex(Integer userSex) {
            this.userSex = userSex;
        }

        public String getUserSchoolYear() {
            return userSchoolYear;
        }

        public void setUserSchoolYear(String userSchoolYear) {
            this.userSchoolYear = userSchoolYear;
        }

        public Long getUserValidityTime() {
            return userValidityTime;
        }

        public void setUserValidityTime(Long userValidityTime) {
            this.userValidityTime = userValidityTime;
        }

        public long getUserCreateTime() {
            return userCreateTime;
        }

        public void setUserCreateTime(long userCreateTime) {
            this.userCreateTime = userCreateTime;
        }
    }
}
