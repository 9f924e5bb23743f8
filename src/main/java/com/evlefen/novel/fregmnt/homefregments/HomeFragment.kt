package com.evlefen.novel.fregmnt.homefregments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.SimpleItemAnimator
import com.evlefen.novel.BooksModel
import com.evlefen.novel.adapter.HomeAdapter
import com.evlefen.novel.databinding.FragmentHomeBinding
import com.evlefen.novel.model.HomeModel
import com.evlefen.novel.repository.BookDataRepo
import com.evlefen.novel.repository.FavoriteRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFragment : Fragment() {
    lateinit var binding: FragmentHomeBinding
    lateinit var adapter: HomeAdapter
    val list = ArrayList<HomeModel>()
    private var favJob: Job? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentHomeBinding.inflate(inflater, container, false)

        // Favourite toggles run in lifecycleScope, so a pending insert or delete is cancelled once
        // the fragment is destroyed.
        adapter = HomeAdapter(list, context) { book ->
            lifecycleScope.launch {
                // The flag holds the book's new state: true inserts it, false deletes it.
                if (book.isAddedToFavorite) addToFavorite(book)
                else deleteFromFavorite(book)
            }
        }

        binding.mRvHome.adapter = adapter

        val file = BookDataRepo.loadBooksDataFromJson(requireContext())

        // Categories are added in file order up to and including "Class 12th Statistics Books";
        // later ones are skipped. If that title is absent, all are added. A view made again for
        // this fragment starts from an empty list.
        list.clear()
        for ((catTitle, booksList) in file.booksCategories) {
            list.add(HomeModel(catTitle, booksList))

            if (catTitle == "Class 12th Statistics Books") {
                break
            }
        }

        // disabling change animations
        (binding.mRvHome.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Rows were added after the adapter was built, so it must be told about them.
        adapter.notifyItemRangeChanged(0, list.size)
        getDataFromDb()

        return binding.root
    }

    // subscribing flow to listen db changes
    private fun getDataFromDb() {
        // Called from onCreateView and onResume; each emitted favourites list goes to the adapter.
        // The previous collector is cancelled, and the last one ends with the view.
        favJob?.cancel()
        favJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            FavoriteRepo.getAllFavorites().collect {
                adapter.submitFavList(it)
                // submitFavList only sets the flags; the rows on screen are redrawn here.
                withContext(Dispatchers.Main) { adapter.notifyDataSetChanged() }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchQueryListener()
    }

    private fun searchQueryListener() {
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning true marks the submit as handled, so SearchView takes no default
                // action.
                return true
            }

            override fun onQueryTextChange(query: String?): Boolean {
                // Filters on every keystroke; query may be null.
                adapter.filterListByQuery(query)
                return true
            }

        })
    }

    override fun onResume() {
        super.onResume()
        getDataFromDb()

    }

    suspend fun deleteFromFavorite(book: BooksModel) {
        // Favourites are removed by title alone.
        FavoriteRepo.deleteFav(book.tittle)
    }

    suspend fun addToFavorite(book: BooksModel) {
        FavoriteRepo.insertFav(book)
    }
}
