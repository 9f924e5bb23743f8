/*
 * Shows a list of notes as text rows, one row per NotesEntity, inflated with the context the
 * adapter was given.
 */
package com.evlefen.novel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evlefen.novel.databinding.ItemNotesBinding
import com.evlefen.novel.entities.NotesEntity

class NotesAdpater(
    private var list: List<NotesEntity>,
    var context: Context
) :
    RecyclerView.Adapter<NotesAdpater.ViewHolder>() {

    inner class ViewHolder(private val binding: ItemNotesBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(model: NotesEntity, context: Context) {

            binding.mNote.text = model.note
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the stored context rather than the parent's context.
        val binding = ItemNotesBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // list is private and is not reassigned in this class, so the count stays the same for the
        // adapter's lifetime.
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val model = list[position]
        holder.bind(model, context)
    }
}
