/*
 * Holds the reader's page and night mode as LiveData and writes this book's bookmarks and notes to
 * Room off the main thread.
 */
package com.evlefen.novel.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evlefen.novel.AppDatabase
import com.evlefen.novel.entities.BookmarksEntity
import com.evlefen.novel.entities.NotesEntity
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The reader's state, shared by PdfActivity and its tool sheets: the page on screen (from 0),
 * night mode, and this book's bookmarks and notes.
 */
class ToolsViewModel(
    private val bookId: String,
    private val database: AppDatabase
) : ViewModel() {
    val currentPage = MutableLiveData(0)
    val nightMode = MutableLiveData(false)

    /**
     * Takes any number without checking; the callers keep it within the document.
     */
    fun goToPage(page: Int) {
        currentPage.value = page
    }

    fun addBookmark() {
        // The page is read before launching, so the bookmark keeps the page shown at the tap even
        // if the reader moves on.
        val page = currentPage.value ?: 0
        viewModelScope.launch(Dispatchers.IO) {
            database.bookmarksDao().addBookmark(BookmarksEntity(0, bookId, page))
        }
    }

    /**
     * Started undispatched, so the insert is queued on Room's transaction executor before this
     * returns, ahead of the notes query that NotesFragment runs right after.
     */
    fun addNote(note: String) {
        viewModelScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            database.notesDao().addNote(NotesEntity(0, bookId, note))
        }
    }

    fun toggleNightMode() {
        // Null or false gives true and true gives false, so the first toggle turns night mode on.
        nightMode.value = nightMode.value != true
    }
}
