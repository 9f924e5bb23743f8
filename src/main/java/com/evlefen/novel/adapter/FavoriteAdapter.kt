/*
 * Shows favorite books as cover rows with a heart button and a title search. A query always
 * rebuilds the shown list from the full constructor list. A heart tap calls onFavClick and then
 * drops that row from the shown list only, so the next query shows removed rows again.
 */
package com.evlefen.novel.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evlefen.novel.onClick
import com.evlefen.novel.databinding.ItemBookBinding
import com.evlefen.novel.entities.FavoriteEntity

class FavoriteAdapter(
    private val favList: List<FavoriteEntity>,
    private val onFavClick: (FavoriteEntity) -> Unit,
    private val onItemClick: (FavoriteEntity) -> Unit
) : RecyclerView.Adapter<FavoriteAdapter.ViewHolder>() {

    /**
     * Starts as the full list. submitQuery and heart taps replace it with new lists and never
     * change favList.
     */
    private var filteredFavlist: List<FavoriteEntity> = favList

    inner class ViewHolder(private val binding: ItemBookBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(model: FavoriteEntity) {

            binding.imageView.setImageResource(model.imageRes)
            binding.isFavorite.setOnClickListener {
                onFavClick(model)
                // The position is read before the list shrinks, so notifyItemRemoved names the row
                // that was tapped.
                val position = absoluteAdapterPosition
                filteredFavlist = filteredFavlist - model
                notifyItemRemoved(position)
            }

            binding.root.onClick {
                onItemClick(model)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemBookBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return filteredFavlist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(filteredFavlist[position])
    }

    fun submitQuery(query: String?) {
        filteredFavlist = if (query.isNullOrBlank()) {
            favList
        } else {
            // This is a case-insensitive substring match on title, so "dra" keeps "Dragon Tale".
            favList.filter { it.title.contains(query,true) }
        }
        notifyDataSetChanged()
    }
}
