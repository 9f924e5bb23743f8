/*
 * Builds ToolsViewModel from the reader's bookId and the shared database, returning that class
 * whatever modelClass asks for.
 */
package com.evlefen.novel.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evlefen.novel.AppDatabase
import com.evlefen.novel.PdfActivity

class ToolsViewModelFactory(private val activity: PdfActivity) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ToolsViewModel(activity.bookId, AppDatabase.getDatabase(activity)) as T
}
