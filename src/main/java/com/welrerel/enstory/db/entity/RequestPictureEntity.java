/*
 * Room entity storing a picture request as a type label and a JSON string per user, under an
 * integer primary key.
 */
package com.welrerel.enstory.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "RequestPictureEntity")
public class RequestPictureEntity {
    /**
     * 主键
     */
    @PrimaryKey
    public int id;


    /**
     *  手机号
     */
    @ColumnInfo(name = "phone")
    public String phone;

    @ColumnInfo(name = "userId")
    public String userId;

    @ColumnInfo(name = "type")
    public String type ="";

    @ColumnInfo(name = "json")
    public String json ="1";

    /**
     * Only type, json and userId are set; id stays 0 and phone stays null unless assigned
     * afterwards.
     */
    public RequestPictureEntity(String type, String json ,String userId){
        super();
        this.type = type;
        this.json = json;
        this.userId = userId;
    }

}
