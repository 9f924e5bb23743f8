/*
 * Shows the notes saved for the book open in the host PdfActivity in a bottom sheet and lets the
 * user add new ones. New notes are written through the activity's shared ToolsViewModel, while the
 * list is read straight from the database by the activity's bookId. Each add is followed by a full
 * reload of the list.
 */
package com.evlefen.novel.fregmnt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evlefen.novel.AppDatabase
import com.evlefen.novel.PdfActivity
import com.evlefen.novel.adapter.NotesAdpater
import com.evlefen.novel.databinding.FragmentNotesBinding
import com.evlefen.novel.entities.NotesEntity
import com.evlefen.novel.model.ToolsViewModel
import com.evlefen.novel.model.ToolsViewModelFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotesFragment : BottomSheetDialogFragment() {

    /**
     * Inflated on first use in onCreate, so the root returned by onCreateView already has the
     * adapter and click listener attached.
     */
    private val binding by lazy { FragmentNotesBinding.inflate(layoutInflater) }
    /**
     * Scoped to the activity, so it is shared with it; the cast means this sheet works only inside
     * PdfActivity.
     */
    private val viewModel by lazy {
        val activity = requireActivity() as PdfActivity
        ViewModelProvider(activity, ToolsViewModelFactory(activity)).get(ToolsViewModel::class.java)
    }

    /**
     * The adapter holds this same list instance, so getData must mutate it in place rather than
     * reassign it.
     */
    private val notesList = mutableListOf<NotesEntity>()

    private val adapter by lazy { NotesAdpater(notesList, requireActivity()) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.mNotesRv.adapter = adapter

        getData()
        addNote()
    }

    private fun addNote() {
        binding.btnAddNote.setOnClickListener {
            val note = binding.edtNote.text.toString()

            // Only an empty field is rejected; text made of spaces still passes and is saved.
            if(note.isEmpty()){
                Toast.makeText(requireActivity(), "Please add note to continue", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            viewModel.addNote(note)
            binding.edtNote.text = null

            getData()
        }
    }

    private fun getData() {
        val activity = requireActivity() as PdfActivity
        CoroutineScope(Dispatchers.IO).launch {

            val database = AppDatabase.getDatabase(requireActivity())
            // If the database or DAO is null, data is null and the reload below leaves the list
            // empty.
            val data = database?.notesDao()?.getNotes(activity.bookId)

            // The query runs on an IO thread; the list that the adapter shows is replaced and the
            // adapter notified on the main thread, so each reload replaces it instead of appending.
            activity.runOnUiThread {
                notesList.clear()
                data?.forEach {
                    notesList.add(it)
                }
                adapter.notifyDataSetChanged()
            }
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        return binding.root
    }
}
