package com.evlefen.novel

import java.io.Serializable

/**
 * One book of the bundled list. It travels in Intents, so it is Serializable; imageRes is a
 * drawable id and bookPdf the URL of the book's download page.
 */
data class BooksModel(
    val tittle: String,
    val description: String,
    val author: String,
    val imageRes: Int,
    val bookPdf: String,
    var isAddedToFavorite: Boolean = false
) : Serializable
