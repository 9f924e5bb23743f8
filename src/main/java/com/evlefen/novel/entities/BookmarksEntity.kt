/*
 * Room row for one bookmark: a page number saved for one bookId.
 */
package com.evlefen.novel.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity("bookmarks_table")
data class BookmarksEntity(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val bookId : String,
    val pageNo : Int,
)
