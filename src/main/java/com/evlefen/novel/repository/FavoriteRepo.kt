/*
 * Wraps the favorites DAO. Inserts and deletes are launched fire-and-forget on the IO dispatcher,
 * so callers cannot wait for them or see their errors. Reads hand back the DAO's Flow.
 */
package com.evlefen.novel.repository

import com.evlefen.novel.AppDatabase
import com.evlefen.novel.BooksModel
import com.evlefen.novel.daos.FavoriteDao
import com.evlefen.novel.entities.FavoriteEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

object FavoriteRepo {

    //Dao'yu burada oluşturuyoruz ve sadece bir kez başlatıyoruz.
    private val favoriteDao: FavoriteDao by lazy {
        AppDatabase.getDatabase().favoriteDao()
    }

    //Add to favorite fun
    fun insertFav(book: BooksModel) {
        CoroutineScope(Dispatchers.IO).launch {
            // Copies the book's fields, with the title taken from tittle, and always sets
            // isFavorite to true.
            val favorite = FavoriteEntity(
                imageRes = book.imageRes,
                title = book.tittle,
                description = book.description,
                author = book.author,
                bookPdf = book.bookPdf,
                isFavorite = true
            )
            favoriteDao.insertFavorite(favorite)
        }
    }

    //Delete from favorite fun
    fun deleteFav(title: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // A title with no stored id maps to -1, so nothing is deleted.
            val id = favoriteDao.getIdByTitle(title) ?: -1
            if (id != -1) {
                favoriteDao.deleteFavorite(id)
            }
        }
    }

    //Get all values in favorite dao fun
    suspend fun getAllFavorites(): Flow<List<FavoriteEntity>> {
        // The Flow is returned as is, and collectors receive the lists the DAO emits.
        return favoriteDao.getAllFavorites()
    }
}
