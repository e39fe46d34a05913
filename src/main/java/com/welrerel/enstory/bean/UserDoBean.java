/*
 * Carries the user record of a login answer as read-only fields. There are no setters, so only
 * code that writes the fields directly, such as a reflective JSON reader, can fill them.
 */
package com.welrerel.enstory.bean;

/** The user in a login answer. */
public class UserDoBean {
    private String userId;
    private String userPortraitUrl;
    private String userPhone;
    private String userApplicationId;
    private boolean userIsDeleted;
    private String userNickName;
    /**
     * Boxed, so it is null when the answer leaves it out, unlike the primitive fields, which
     * default to 0 or false.
     */
    private Integer userSex;
    private String userSchoolYear;
    /**
     * A primitive that reads 0 when absent, unlike UserInfoEntity's userValidityTime, which is a
     * Long that can be null.
     */
    private long userValidityTime;
    private long userCreateTime;

    public String getUserId() {
        return userId;
    }

    public String getUserPortraitUrl() {
        return userPortraitUrl;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserApplicationId() {
        return userApplicationId;
    }

    public boolean isUserIsDeleted() {
        return userIsDeleted;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public Integer getUserSex() {
        return userSex;
    }

    public String getUserSchoolYear() {
        return userSchoolYear;
    }

    public long getUserValidityTime() {
        return userValidityTime;
    }

    public long getUserCreateTime() {
        return userCreateTime;
    }
}
