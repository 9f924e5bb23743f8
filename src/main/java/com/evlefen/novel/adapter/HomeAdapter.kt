/*
 * Shows categories as rows, and each row holds a horizontal list of covers built by
 * HomeChildAdapter. Heart taps in a child list go up through favoriteStatusChangeListener. Saved
 * favorites come back through submitFavList, which sets flags on the books in place, and
 * notifyInnerAdapter can then refresh one cover inside one row. filterListByQuery swaps the shown
 * list for copies that keep only the matching categories and books, leaving list itself
 * unmodified.
 */
package com.evlefen.novel.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.evlefen.novel.BooksModel
import com.evlefen.novel.CategoryActivity
import com.evlefen.novel.databinding.ItemHomeBinding
import com.evlefen.novel.entities.FavoriteEntity
import com.evlefen.novel.model.HomeModel

const val LAYOUT_HOME = 0
const val LAYOUT_BOD = 1

class HomeAdapter(
    val list: ArrayList<HomeModel>,
    val context: Context?,
    private val favoriteStatusChangeListener: (BooksModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Points at list itself until a query is applied, and a blank query makes it list again.
     */
    var filteredList: ArrayList<HomeModel> = list

    /**
     * Any LAYOUT_TYPE other than LAYOUT_HOME, such as 1 or 5, is reported as LAYOUT_BOD.
     */
    override fun getItemViewType(position: Int): Int {
        val modelObject = list[position]
        return when (modelObject.LAYOUT_TYPE) {
            LAYOUT_HOME -> LAYOUT_HOME
            else -> LAYOUT_BOD
        }
    }

    /**
     * Both view types inflate the same row layout and holder. Only the source of the inflater's
     * context differs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            LAYOUT_HOME -> {
                val binding = ItemHomeBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                HomeItemViewHolder(binding)
            }

            else -> {
                val binding = ItemHomeBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                HomeItemViewHolder(binding)
            }
        }
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val model = filteredList[position]

        when (model.LAYOUT_TYPE) {
            // Rows of other types are left unbound, and so is every row when context is null.
            LAYOUT_HOME -> if (context != null) (holder as HomeItemViewHolder).bind(model, context)
        }
    }

    inner class HomeItemViewHolder(val binding: ItemHomeBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private var homeChildAdapter: HomeChildAdapter? = null
        /**
         * Created once per holder and given to each child list this holder sets up, so rebinding
         * the row can reuse child views.
         */
        private val mViewPool = RecyclerView.RecycledViewPool()

        fun bind(model: HomeModel, context: Context) {

            binding.mCategoryTitle.text = model.catTitle

            binding.mSeeAllBtn.setOnClickListener {

                val intent = Intent()
                // Passes the category's whole book list, which may be null, to CategoryActivity.
                intent.putExtra("book_list", model.booksList)
                intent.setClass(context, CategoryActivity::class.java)
                context.startActivity(intent)
            }

            model.booksList?.let { books ->
                setupChildRv(books, binding.mChildRvBooks, context)
            }
        }

        private fun setupChildRv(
            list: ArrayList<BooksModel>,
            recyclerView: RecyclerView,
            context: Context
        ) {

            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            // A new child adapter is made on every bind. Its callback only forwards the toggled
            // book to the outer listener.
            homeChildAdapter = HomeChildAdapter(list, context) { booksModel ->
                favoriteStatusChangeListener(booksModel)
            }

            recyclerView.adapter = homeChildAdapter
            recyclerView.setRecycledViewPool(mViewPool)
        }

        fun updateInnerItem(innerPosition: Int) {
            // Does nothing until the inner list has an adapter, that is, until a bind has supplied
            // books.
            binding.mChildRvBooks.adapter?.let { adapter ->
                adapter.notifyItemChanged(innerPosition)
            }
        }
    }

    fun notifyInnerAdapter(
        outerRV: RecyclerView,
        outerPosition: Int,
        innerPosition: Int
    ) {
        // Returns null when the row is off screen or not laid out, and then nothing is refreshed
        // here.
        val viewHolderForAdapterPosition = outerRV.findViewHolderForAdapterPosition(outerPosition)
        if (viewHolderForAdapterPosition is HomeItemViewHolder) {
            viewHolderForAdapterPosition.updateInnerItem(innerPosition)
        }
    }

    /**
     * A book counts as a favorite when one favorite matches both its title and its author. No
     * notify call is made, so visible rows change only when rebound.
     */
    fun submitFavList(favorites: List<FavoriteEntity>) {
        // Pairs compare by value, so a favorite ("Dune", "Herbert") marks every book with exactly
        // that title and author, in every category.
        val favoriteBooks = favorites.map { it.title to it.author }.toSet()

        list.forEach { homeModel ->
            homeModel.booksList?.forEach { book ->
                book.isAddedToFavorite = favoriteBooks.contains(book.tittle to book.author)
            }
        }
    }

    fun filterListByQuery(query: String?) {
        filteredList = if (query.isNullOrBlank()) {
            list
        } else {
            // First keeps categories with at least one matching title, then copies each with its
            // books cut to the matches. For example, "sea" on a category of "Sea Wolf" and "Dune"
            // yields a copy holding only "Sea Wolf".
            ArrayList(list.filter { homeModel ->
                homeModel.booksList?.any { book ->
                    book.tittle.contains(query, ignoreCase = true)
                } == true
            }.map { homeModel ->
                homeModel.copy(
                    booksList = homeModel.booksList?.let { books ->
                        ArrayList(books.filter { book ->
                            book.tittle.contains(query, ignoreCase = true)
                        })
                    }
                )
            })
        }

        // The whole list is redrawn because any row, and the row count, may have changed.
        notifyDataSetChanged()
    }
}
