/*
 * Room access for notes: a suspend insert of one note and a suspend read of every note for one
 * bookId.
 */
package com.evlefen.novel.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.evlefen.novel.entities.NotesEntity

@Dao
interface NotesDao {
    @Insert
    suspend fun addNote(entity: NotesEntity)

    @Transaction
    @Query( "SELECT * FROM notes_table WHERE bookId = :bookId")
    suspend fun getNotes(bookId: String): MutableList<NotesEntity>?
}
