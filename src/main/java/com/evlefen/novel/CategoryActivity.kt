/*
 * Lists one category's books, received whole through the intent, and keeps the favorites table in
 * step with each heart tap by storing the book or removing it by its title.
 */
package com.evlefen.novel

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evlefen.novel.adapter.HomeChildAdapter
import com.evlefen.novel.databinding.ActivityCategoryBinding
import com.evlefen.novel.repository.FavoriteRepo

/**
 * All the books of one category, from the extra "book_list".
 */
class CategoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The extra must hold an ArrayList of BooksModel; anything else fails the unchecked cast
        // here or on first use.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val books = intent.getSerializableExtra("book_list") as ArrayList<BooksModel>
        // The heart has already flipped the flag: true stores the book, false removes it.
        binding.mCategoryRv.adapter = HomeChildAdapter(books, this) { book ->
            if (book.isAddedToFavorite) FavoriteRepo.insertFav(book)
            else FavoriteRepo.deleteFav(book.tittle)
        }
    }
}
