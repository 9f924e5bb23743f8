/*
 * Parses the bundled books.json into categories of BooksModel, keeping file order for both the
 * categories and their books.
 */
package com.evlefen.novel.repository

import android.content.Context
import com.evlefen.novel.BooksModel
import org.json.JSONObject

/**
 * The book categories of the bundled books.json, in file order: category title and its books.
 */
data class BooksData(val booksCategories: List<Pair<String, ArrayList<BooksModel>>>)

object BookDataRepo {
    fun loadBooksDataFromJson(context: Context): BooksData {
        // The whole asset is read into one string, and use closes the reader even if reading
        // fails.
        val json = context.assets.open("books.json").bufferedReader().use { it.readText() }
        // A missing key or a wrong type makes the get calls throw JSONException, so one bad entry
        // fails the whole load.
        val categories = JSONObject(json).getJSONArray("categories")
        return BooksData((0 until categories.length()).map { i ->
            val category = categories.getJSONObject(i)
            val books = category.getJSONArray("books")
            category.getString("title") to ArrayList((0 until books.length()).map { j ->
                val book = books.getJSONObject(j)
                // getIdentifier gives 0 when no drawable has the named image, so such a book gets
                // resource id 0.
                BooksModel(
                    tittle = book.getString("title"),
                    description = book.getString("description"),
                    author = book.getString("author"),
                    // Covers are named in the file and shipped as drawables.
                    imageRes = context.resources.getIdentifier(
                        book.getString("image"), "drawable", context.packageName
                    ),
                    bookPdf = book.getString("bookPdf")
                )
            })
        })
    }
}
