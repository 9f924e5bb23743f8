/*
 * Shows tool entries as tappable rows, each with a title and an icon, inside a bottom sheet. A tap
 * is routed by the entry's type: two types open another bottom-sheet dialog, two call into the
 * shared view model, and each of these four then dismisses the hosting sheet. The given context
 * must be an AppCompatActivity, because the adapter casts it when constructed.
 */
package com.evlefen.novel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evlefen.novel.databinding.ItemToolBinding
import com.evlefen.novel.enums.ToolsType
import com.evlefen.novel.fregmnt.BookmarksFragment
import com.evlefen.novel.fregmnt.NotesFragment
import com.evlefen.novel.model.ToolsModel
import com.evlefen.novel.model.ToolsViewModel

class ToolsAdapter(
    private var list: List<ToolsModel>,
    var viewModel: ToolsViewModel,
    var fragment: BottomSheetDialogFragment,
    var context: Context,
) : RecyclerView.Adapter<ToolsAdapter.ViewHolder>() {

    /**
     * The cast runs at construction, so any other kind of Context throws a ClassCastException
     * before a single row is shown.
     */
    val activity: AppCompatActivity = context as AppCompatActivity

    inner class ViewHolder(private val binding: ItemToolBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(model: ToolsModel, context: Context) {
            binding.mTitle.text = model.title
            binding.mImage.setImageResource(model.image)

            // Binding sets a fresh listener each time, so a recycled holder acts on the entry it
            // now shows.
            binding.root.setOnClickListener {
                handleClickEvent(model)
            }
        }
    }

    private fun handleClickEvent(model: ToolsModel) {
        // Any type not matched here does nothing and leaves the sheet open.
        when (model.type) {
            ToolsType.BOOKMARKS -> {
                val bookmarksFragment = BookmarksFragment()
                // The new dialog uses the activity's fragment manager, which does not belong to
                // the sheet that is dismissed just after.
                bookmarksFragment.show(
                    activity.supportFragmentManager,
                    bookmarksFragment.tag
                )
                fragment.dismiss()
            }
            ToolsType.ADD_TO_BOOKMARKS -> {
                viewModel.addBookmark()
                fragment.dismiss()
            }
            ToolsType.NOTES -> {
                val notesFragment = NotesFragment()
                notesFragment.show(
                    activity.supportFragmentManager,
                    notesFragment.tag
                )
                fragment.dismiss()
            }
            ToolsType.NIGHT_MODE -> {
                viewModel.toggleNightMode()
                fragment.dismiss()
            }
            else -> {}
        }
    }

    /**
     * The row is not attached on inflation because RecyclerView adds it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            ItemToolBinding.inflate(LayoutInflater.from(context), parent, false)
        )

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(list[position], context)
}
