/*
 * Builds the reader's tool menu as a bottom sheet: a fixed list of four rows handed to
 * ToolsAdapter, together with the reader's ToolsViewModel, the sheet itself and the host activity.
 */
package com.evlefen.novel.fregmnt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evlefen.novel.PdfActivity
import com.evlefen.novel.R
import com.evlefen.novel.adapter.ToolsAdapter
import com.evlefen.novel.databinding.FragmentToolsBinding
import com.evlefen.novel.enums.ToolsType
import com.evlefen.novel.model.ToolsModel
import com.evlefen.novel.model.ToolsViewModel
import com.evlefen.novel.model.ToolsViewModelFactory

/**
 * The reader's tools sheet: one row per ToolsType.
 */
class ToolsFragment : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentToolsBinding.inflate(inflater, container, false)
        // The sheet works only inside PdfActivity; any other host fails this cast.
        val pdfActivity = requireActivity() as PdfActivity
        // Scoping the ViewModel to the activity returns the instance PdfActivity already made, so
        // page and night-mode changes from the sheet reach the reader; the factory runs only if
        // none exists yet.
        val viewModel = ViewModelProvider(pdfActivity, ToolsViewModelFactory(pdfActivity))
            .get(ToolsViewModel::class.java)
        // The list order is the order of the rows in the sheet.
        val tools = listOf(
            ToolsModel(getString(R.string.bookmarks), R.drawable.ic_bookmarks, ToolsType.BOOKMARKS),
            ToolsModel(getString(R.string.add_to_bookmarks), R.drawable.ic_add_bookmark, ToolsType.ADD_TO_BOOKMARKS),
            ToolsModel(getString(R.string.notes), R.drawable.ic_notes, ToolsType.NOTES),
            ToolsModel(getString(R.string.night_mode), R.drawable.ic_night_mode, ToolsType.NIGHT_MODE)
        )
        binding.mToolsRv.adapter = ToolsAdapter(tools, viewModel, this, pdfActivity)
        return binding.root
    }
}
