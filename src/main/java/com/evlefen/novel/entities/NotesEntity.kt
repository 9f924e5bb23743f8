/*
 * Room row for one note: its text saved for one bookId.
 */
package com.evlefen.novel.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity("notes_table")
data class NotesEntity(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val bookId : String,
    val note : String,
)
