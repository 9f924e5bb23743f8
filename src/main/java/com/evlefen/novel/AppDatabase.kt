/*
 * Holds the app's single Room database of favorites, bookmarks and notes and hands out its three
 * DAOs. NovelApp opens it with a context at start, after which callers without a context reach the
 * same instance through the no-argument getDatabase.
 */
package com.evlefen.novel

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.evlefen.novel.daos.BookmarksDao
import com.evlefen.novel.daos.FavoriteDao
import com.evlefen.novel.daos.NotesDao
import com.evlefen.novel.entities.BookmarksEntity
import com.evlefen.novel.entities.FavoriteEntity
import com.evlefen.novel.entities.NotesEntity

@Database(
    entities = [FavoriteEntity::class, BookmarksEntity::class, NotesEntity::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun favoriteDao(): FavoriteDao
    abstract fun bookmarksDao(): BookmarksDao
    abstract fun notesDao(): NotesDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked: the second INSTANCE check inside the lock keeps two threads from each
         * building a database, and applicationContext keeps the database from holding on to an
         * activity.
         */
        fun getDatabase(context: Context): AppDatabase = INSTANCE ?: synchronized(this) {
            INSTANCE ?: Room.databaseBuilder(
                context.applicationContext, AppDatabase::class.java, "novel_database"
            ).build().also { INSTANCE = it }
        }

        /**
         * For callers without a context: NovelApp opens the database when the app starts.
         */
        fun getDatabase(): AppDatabase = INSTANCE!!
    }
}
