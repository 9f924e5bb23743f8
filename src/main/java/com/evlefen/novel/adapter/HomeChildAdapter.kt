/*
 * Shows one category's books as cover tiles. Tapping a cover opens DetailActivity with that book,
 * and tapping the heart flips the book's isAddedToFavorite flag in place. After a flip, the
 * adapter redraws that tile and then reports the book to the listener.
 */
package com.evlefen.novel.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evlefen.novel.BooksModel
import com.evlefen.novel.DetailActivity
import com.evlefen.novel.R
import com.evlefen.novel.databinding.ItemBookBinding

class HomeChildAdapter(
    val list: ArrayList<BooksModel>,
    val context: Context,
    private val favoriteStatusChangeListener: (BooksModel) -> Unit
) : RecyclerView.Adapter<HomeChildAdapter.ChildViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        return ChildViewHolder(
            ItemBookBinding.inflate(
                LayoutInflater.from(
                    context
                ), parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ChildViewHolder, position: Int) {

        val model = list[position]

        // position is captured at bind time, so the redraw targets the slot the tile held when it
        // was last bound.
        holder.bind(model, context) {
            notifyItemChanged(position)

            favoriteStatusChangeListener(model)
        }
    }

    class ChildViewHolder(val binding: ItemBookBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(model: BooksModel, context: Context, onStateChange: () -> Unit) {
            binding.imageView.setImageResource(model.imageRes)
            binding.cardView.setOnClickListener {

                val intent = Intent()
                intent.putExtra("book_model", model)
                intent.setClass(context, DetailActivity::class.java)
                context.startActivity(intent)
            }

            binding.isFavorite.setOnClickListener {
                model.isAddedToFavorite = !model.isAddedToFavorite
                onStateChange()
            }

            // The icon is set from the flag on every bind, so a recycled tile shows the current
            // book's heart state.
            when (model.isAddedToFavorite) {
                true -> binding.isFavorite.setImageResource(R.drawable.ic_heart_filled)
                else -> binding.isFavorite.setImageResource(R.drawable.ic_heart_outlined)
            }
        }
    }
}
