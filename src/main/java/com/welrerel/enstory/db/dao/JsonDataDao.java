/*
 * Reads and writes RequestPictureEntity rows keyed by a type and a user id through Room. insert
 * replaces a row on a key conflict, getJson returns one matching row, and delJsonByType deletes
 * every matching row.
 */
package com.welrerel.enstory.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.welrerel.enstory.db.entity.RequestPictureEntity;

import io.reactivex.Completable;

/** JSON rows stored by type and user. */
@Dao
public interface JsonDataDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RequestPictureEntity entity);

    /**
     * LIMIT 1 yields at most one row, and the result is null when no row matches.
     */
    @Query("SELECT * FROM RequestPictureEntity WHERE type = :type AND userId = :userId LIMIT 1")
    RequestPictureEntity getJson(String type, String userId);

    /**
     * Returns a Completable, so nothing is deleted until it is subscribed.
     */
    @Query("DELETE FROM RequestPictureEntity WHERE type = :type AND userId = :userId")
    Completable delJsonByType(String type, String userId);
}
