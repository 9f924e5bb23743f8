/*
 * Lists a book's bookmarked pages in the tools sheet; a tap moves the shared ToolsViewModel to
 * that page, so PdfActivity redraws it.
 */
package com.evlefen.novel.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evlefen.novel.R
import com.evlefen.novel.databinding.ItemBookmarkBinding
import com.evlefen.novel.model.ToolsViewModel

/**
 * One row per bookmarked page (counted from 0); a tap takes the reader there and closes the sheet.
 */
class BookmarksAdapter(
    private val list: MutableList<Int>,
    private val viewModel: ToolsViewModel,
    private val fragment: BottomSheetDialogFragment,
    private val activity: FragmentActivity
) : RecyclerView.Adapter<BookmarksAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemBookmarkBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Inflating with the parent but without attaching lets RecyclerView add the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemBookmarkBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val page = list[position]
        // Pages are stored from 0 but shown from 1, so a bookmark on page 4 reads as page 5.
        holder.binding.mPage.text = activity.getString(R.string.page, page + 1)
        holder.binding.root.setOnClickListener {
            viewModel.goToPage(page)
            // The page is set before the dismiss, so the reader has already moved when the sheet
            // closes.
            fragment.dismiss()
        }
    }
}
