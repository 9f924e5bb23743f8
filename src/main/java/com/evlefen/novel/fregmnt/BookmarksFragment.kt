/*
 * Shows a bottom sheet listing the bookmarked page numbers for the book open in the host
 * PdfActivity. On creation it sets the adapter on the layout's list and starts a background read
 * of bookmark rows for that activity's bookId. The page numbers are then appended to the shared
 * list on the UI thread, and the adapter is told to redraw. The view model comes from the
 * activity's scope, so the sheet shares the activity's instance.
 */
package com.evlefen.novel.fregmnt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evlefen.novel.AppDatabase
import com.evlefen.novel.PdfActivity
import com.evlefen.novel.adapter.BookmarksAdapter
import com.evlefen.novel.databinding.FragmentBookmarksBinding
import com.evlefen.novel.model.ToolsViewModel
import com.evlefen.novel.model.ToolsViewModelFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookmarksFragment : BottomSheetDialogFragment() {

    private val binding by lazy {
        FragmentBookmarksBinding.inflate(layoutInflater)
    }
    /**
     * The host must be a PdfActivity, or this cast throws.
     */
    private val viewModel: ToolsViewModel by lazy {
        val pdfActivity = requireActivity() as PdfActivity
        ViewModelProvider(
            pdfActivity, ToolsViewModelFactory(pdfActivity)
        ).get(ToolsViewModel::class.java)
    }

    /**
     * The adapter is given this same list, so entries that getData appends become visible to it.
     */
    private val list = mutableListOf<Int>()

    private val adapter by lazy {
        BookmarksAdapter(list , viewModel, this, requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This first use of the lazy binding inflates the layout before onCreateView, which
        // returns that same root.
        binding.mBookmarksRv.adapter = adapter
        getData()
    }

    private fun getData() {
        val pdfActivity = requireActivity() as PdfActivity
        val db = AppDatabase.getDatabase(requireActivity())

        // Reading happens off the main thread. The adapter's list and the adapter are updated on
        // the UI thread afterwards, since the adapter may only be touched there.
        CoroutineScope(Dispatchers.IO).launch {
            // Null when the database or the result is null, in which case nothing is added.
            val bookmarks = db?.bookmarksDao()?.getBookmarks(pdfActivity.bookId)

            pdfActivity.runOnUiThread {
                // Each call appends rather than replaces, so running getData twice would list
                // every page twice.
                bookmarks?.forEach {
                    list.add(it.pageNo)
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {

        return binding.root
    }
}
