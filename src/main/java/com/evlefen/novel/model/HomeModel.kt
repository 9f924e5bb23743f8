package com.evlefen.novel.model

import com.evlefen.novel.BooksModel

/**
 * Holds one home list row; every field has a default, so callers pass only what applies.
 */
data class HomeModel(
    val catTitle: String? = null,
    val booksList: ArrayList<BooksModel>? = null,
    var bod: BooksModel? = null, // book of the day
    val LAYOUT_TYPE: Int = 0
)
