/*
 * Lists season rows built from ListModel items, each holding a titled nested horizontal list.
 * DiffUtil works out the changes when a new list is submitted. Saved scroll state for each nested
 * list goes to the DpadStateHolder when a row is recycled and comes back under the item's title
 * after the next bind.
 */
package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.syveria.android.tv.databinding.MovieCastAdapterListBinding
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ListModel
import com.syveria.android.tv.widget.common.MutableListAdapter

class SeasonHorizontalAdapter(
    private val stateHolder: DpadStateHolder,
    private val config: HorizontalListConfig
) : MutableListAdapter<ListModel, SeasonListHolder>(
    object : DiffUtil.ItemCallback<ListModel>() {
        /**
         * Rows count as the same when their titles match, so two rows with one title are confused
         * by the diff and also share the title that keys their restored state.
         */
        override fun areItemsTheSame(oldItem: ListModel, newItem: ListModel): Boolean {
            return oldItem.title == newItem.title
        }

        override fun areContentsTheSame(oldItem: ListModel, newItem: ListModel): Boolean {
            return oldItem == newItem
        }
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonListHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = MovieCastAdapterListBinding.inflate(inflater, parent, false)
        return SeasonListHolder(binding,config)
    }

    // centerAligned wins over isLeanback. onCreateViewHolder ignores viewType and inflates the
    // same layout for every type, but distinct types still keep the holders in separate recycling
    // pools.
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item.centerAligned) {
            3
        } else if (item.isLeanback) {
            5
        } else {
            4
        }
    }

    override fun onBindViewHolder(holder: SeasonListHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        // State is restored only after bind, so the nested adapter already holds the new data when
        // its scroll position comes back.
        stateHolder.restore(holder.recyclerView, item.title, holder.adapter)
    }

    override fun onViewRecycled(holder: SeasonListHolder) {
        // State is saved before recycle runs, while the nested list still shows this row's
        // content.
        stateHolder.save(holder.recyclerView)
        holder.recycle()
    }
}
