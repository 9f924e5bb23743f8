/*
 * Room access for saved favorite books, with insert, delete by id, a live list of all rows and an
 * id lookup by title.
 */
package com.evlefen.novel.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evlefen.novel.entities.FavoriteEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteDao {

    /**
     * Replace strategy: inserting a row with an existing id overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFavorite(book: FavoriteEntity)



    @Query("DELETE FROM favorites WHERE id = :id")
    fun deleteFavorite(id: Int)

    @Query("SELECT * FROM favorites")
    fun getAllFavorites(): Flow<List<FavoriteEntity>>


    /**
     * Returns null when no title matches, and only one id when several rows share a title.
     */
    @Query("SELECT id FROM favorites WHERE title = :title LIMIT 1")
    fun getIdByTitle(title: String): Int?


}
