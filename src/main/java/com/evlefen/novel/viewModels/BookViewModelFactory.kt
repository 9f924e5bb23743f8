/*
 * Answers every ViewModel request with a new BookViewModel over the given BookRepo, whatever class
 * was asked for.
 */
package com.evlefen.novel.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evlefen.novel.repository.BookRepo

class BookViewModelFactory(private val repo: BookRepo) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BookViewModel(repo) as T
}
