/*
 * Renders category tabs from MovieCategoryFilter items through ListAdapter diffing. The selected
 * tab gets selected text and an accent-coloured indicator, and the other tabs get a transparent
 * one. A click reports the tab's current item to OnCategoryItemClickListener. A selection change
 * reaches the screen as a new list with updated isSelected flags, and the diff callback treats
 * that flag as part of each item's identity.
 */
package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.MovieCategoryFilter
import com.syveria.android.tv.databinding.TabHolderBinding
import com.syveria.android.tv.listeners.OnCategoryItemClickListener
import com.syveria.resources.R

class MediaCategoryAdapter(
    private val listener: OnCategoryItemClickListener
) : ListAdapter<MovieCategoryFilter, MediaCategoryAdapter.ViewHolder>(
    object : DiffUtil.ItemCallback<MovieCategoryFilter>() {
        override fun areItemsTheSame(
            oldItem: MovieCategoryFilter,
            newItem: MovieCategoryFilter
        ): Boolean {
            // Because isSelected is part of identity, toggling it makes DiffUtil see a removal and
            // an insertion, not a change to the same item.
            return oldItem.id == newItem.id && oldItem.isSelected == newItem.isSelected
        }

        override fun areContentsTheSame(
            oldItem: MovieCategoryFilter,
            newItem: MovieCategoryFilter
        ): Boolean {
            // Only id and isSelected are compared, so an item whose name alone changed is treated
            // as unchanged and is not rebound.
            return oldItem.id == newItem.id && oldItem.isSelected == newItem.isSelected
        }
    }
) {

    init {
        // Together with getItemId, this ties each stable id to a slot position rather than to a
        // category.
        this.setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = TabHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        holder.itemView.setOnClickListener {
            // The holder's position at click time, so a tab that moved since bind reports itself.
            listener.onCategoryClick(getItem(holder.bindingAdapterPosition))
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemId(position: Int): Long {
        // Position 0 always has id 0, whatever category it holds.
        return position.toLong()
    }

    class ViewHolder(
        private val binding: TabHolderBinding,
        private val listener: OnCategoryItemClickListener
    ): RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        private var item: MovieCategoryFilter? = null

        fun bind(item: MovieCategoryFilter){
            this.item = item
            binding.textTitle.text = item.name
            binding.textTitle.isSelected = item.isSelected
            if(item.isSelected){
                // Both branches set a colour, so a reused holder never keeps the indicator from
                // its previous tab.
                binding.indicator.setBackgroundColor(ContextCompat.getColor(binding.indicator.context,
                    R.color.accent_color));
            }else {
                binding.indicator.setBackgroundColor(ContextCompat.getColor(binding.indicator.context,
                    android.R.color.transparent));
            }
        }

        fun recycle(){}
    }
}
