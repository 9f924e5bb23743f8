/*
 * Room row for a favorite book; the default id of 0 lets Room generate the key on insert.
 */
package com.evlefen.novel.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorites")
data class FavoriteEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val imageRes: Int = 0,
    val title: String,
    val description: String,
    val author: String,
    val bookPdf: String,
    var isFavorite: Boolean = false
)
