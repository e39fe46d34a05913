/*
 * Room entity for one study progress row keyed by uid, holding grade, album and video references
 * with study and total times.
 */
package com.welrerel.enstory.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "studyprocess")
public class StudyProcessEntity {
    /**
     * uid 必须
     */
    @PrimaryKey
    public int uid;

    @ColumnInfo(name = "studyProcess")
    public String studyProcess;

    /**
     * These initializers give a new object an empty grade, album id "1", a placeholder album name
     * and an empty video URL until overwritten.
     */
    @ColumnInfo(name = "gradeId")
    public String gradeId = "";

    @ColumnInfo(name = "albumId")
    public String albumId = "1";

    @ColumnInfo(name = "albumName")
    public String albumName = "专辑";

    @ColumnInfo(name = "videoUrl")
    public String videoUrl = "";

    @ColumnInfo(name = "studyTime")
    public long studyTime;

    @ColumnInfo(name = "totalTime")
    public long totalTime;
}
