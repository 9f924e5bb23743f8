/*
 * Shows the favorites table live, with a search box, and opens a favorite's details on tap. Each
 * emission of the table's flow replaces the adapter with one built on the new list and narrowed by
 * the current query; the adapter field always points at the latest one, so typing reaches it.
 */
package com.evlefen.novel.fregmnt.homefregments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.evlefen.novel.BooksModel
import com.evlefen.novel.DetailActivity
import com.evlefen.novel.adapter.FavoriteAdapter
import com.evlefen.novel.databinding.FragmentFavoriteBinding
import com.evlefen.novel.entities.FavoriteEntity
import com.evlefen.novel.repository.FavoriteRepo
import kotlinx.coroutines.launch

class FavoriteFragment : Fragment() {
    private lateinit var binding: FragmentFavoriteBinding
    private var adapter: FavoriteAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFavoriteBinding.inflate(inflater, container, false)

        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean = true

            override fun onQueryTextChange(query: String?): Boolean {
                // adapter is null until the first emission; typing before then is not lost, as the
                // new adapter reads the box's query when it arrives.
                adapter?.submitQuery(query)
                return true
            }
        })

        // FavoriteAdapter keeps the list it is given, so each change of the table brings a new
        // adapter, narrowed by the query that is in the search box.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is tied to the view's lifecycle, so it stops when the view is destroyed
            // and starts again with the next onCreateView.
            FavoriteRepo.getAllFavorites().collect { favorites ->
                val newAdapter = FavoriteAdapter(
                    favorites,
                    onFavClick = { FavoriteRepo.deleteFav(it.title) },
                    onItemClick = { openDetail(it) }
                )
                newAdapter.submitQuery(binding.searchView.query.toString())
                binding.mFavoriteRv.adapter = newAdapter
                adapter = newAdapter
            }
        }
        return binding.root
    }

    private fun openDetail(favorite: FavoriteEntity) {
        // Rebuilds the book from the stored row with the flag set, since it came from favorites.
        val book = BooksModel(
            favorite.title, favorite.description, favorite.author, favorite.imageRes,
            favorite.bookPdf, isAddedToFavorite = true
        )
        startActivity(Intent(requireContext(), DetailActivity::class.java).putExtra("book_model", book))
    }
}
