/*
 * Declares the Room database over three entities, stored in the picturebook.db file, and hands out
 * one shared instance through getDatabase. Row access goes through the JsonDao DAO.
 */
package com.welrerel.enstory.db.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.welrerel.enstory.db.dao.JsonDataDao;
import com.welrerel.enstory.db.entity.PermissionUserEntitiy;
import com.welrerel.enstory.db.entity.RequestPictureEntity;
import com.welrerel.enstory.db.entity.StudyProcessEntity;

/** The app's database; one instance per application. */
@Database(entities = {PermissionUserEntitiy.class, RequestPictureEntity.class, StudyProcessEntity.class},
        version = 1, exportSchema = false)
public abstract class PicturebookDatabase extends RoomDatabase {
    private static PicturebookDatabase database;
    // The application context the current instance was built with. A call with a different
    // application context builds a new instance.
    private static Context owner;

    public abstract JsonDataDao JsonDao();

    // Synchronized so that two threads cannot both see null and build two instances.
    public static synchronized PicturebookDatabase getDatabase(Context context) {
        if (database == null || owner != context.getApplicationContext()) {
            owner = context.getApplicationContext();
            // allowMainThreadQueries lets the DAO's blocking calls run on the main thread without
            // Room's check throwing.
            database = Room.databaseBuilder(owner, PicturebookDatabase.class, "picturebook.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return database;
    }
}
