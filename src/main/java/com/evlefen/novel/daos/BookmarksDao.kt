/*
 * Room access for bookmarks: a suspend insert of one bookmark row and a suspend read of all rows
 * stored for one bookId.
 */
package com.evlefen.novel.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.evlefen.novel.entities.BookmarksEntity

@Dao
interface BookmarksDao {
    @Insert
    suspend fun addBookmark(entity: BookmarksEntity)
    @Transaction
    @Query("SELECT * FROM bookmarks_table WHERE bookId = :bookId")
    suspend fun getBookmarks(bookId: String): List<BookmarksEntity>?
}
