/*
 * Room entity mapping one row of the t_permission_user table, keyed by a non-null user id, with
 * profile fields, a validity time, created and updated times, and flags for redeemed codes and
 * cards.
 */
package com.welrerel.enstory.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "t_permission_user")
public class PermissionUserEntitiy {

    /**
     * Room needs a non-null primary key, so every row must have userId set before insert;
     * inserting a null id fails.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "user_id")
    public String userId;

    @ColumnInfo(name = "user_application_id")
    public String userApplicationId;

    /**
     * A primitive long column, so a row never holds null here and an unset value reads as 0.
     */
    @ColumnInfo(name = "user_validity_time")
    public long userValidityTime;

    @ColumnInfo(name = "user_nick_name")
    public String userNickName;

    @ColumnInfo(name = "user_portrait_url")
    public String userPortraitUrl;

    /**
     * Boxed Integer and Boolean columns, unlike the primitive ones, can be stored and read as
     * null.
     */
    @ColumnInfo(name = "user_sex")
    public Integer userSex;

    /**
     * 学年
     */
    @ColumnInfo(name = "user_school_year")
    public String userSchoolYear;

    @ColumnInfo(name = "user_phone")
    public String userPhone;

    @ColumnInfo(name = "user_is_deleted")
    public Boolean userIsDeleted;

    @ColumnInfo(name = "user_create_time")
    public long userCreateTime;

    @ColumnInfo(name = "user_update_time")
    public long userUpdateTime;

    /**
     * 是否使用了兑换码
     */
    @ColumnInfo(name = "is_convertcoupon")
    public boolean isConvertCoupon;

    /**
     * 是否是使用了权益卡
     */
    @ColumnInfo(name = "is_convertvip")
    public boolean isConvertVip;

    @ColumnInfo(name = "wx_unionId")
    public String wxUnionId;
}
