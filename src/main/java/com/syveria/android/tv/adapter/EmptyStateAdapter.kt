/*
 * Shows a list of empty-state entries, each with a title, a message and an optional icon, and
 * hands the tapped entry back through the constructor callback. Callers pass new lists to
 * submitList, inherited from ListAdapter, which compares them with the current list using the
 * equality callbacks below and updates only the rows that differ.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.R

/**
 * Empty state rows; a click reports the row's data.
 */
class EmptyStateAdapter(private val onClick: (EmptyStateData) -> Unit) :
    ListAdapter<EmptyStateData, EmptyStateAdapter.Holder>(object : DiffUtil.ItemCallback<EmptyStateData>() {
        /**
         * Identity is plain equality, so an entry whose fields change counts as a removal plus an
         * insertion rather than an in-place update.
         */
        override fun areItemsTheSame(oldItem: EmptyStateData, newItem: EmptyStateData) = oldItem == newItem
        override fun areContentsTheSame(oldItem: EmptyStateData, newItem: EmptyStateData) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.empty_state_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.emptyStateTitle).text = item.title
        // Falls back to listMessage only when message is null; an empty message string is still
        // shown as it is.
        holder.itemView.findViewById<TextView>(R.id.emptyStateMessage).text = item.message ?: item.listMessage
        holder.itemView.findViewById<ImageView>(R.id.emptyStateIcon).apply {
            // Visibility is set on every bind because a recycled holder may still carry the icon
            // state of an earlier entry.
            visibility = if (item.icon == null) View.GONE else View.VISIBLE
            item.icon?.let { setImageResource(it) }
        }
        // The listener is replaced on each bind so the callback receives the entry now bound to
        // this holder, not one it showed before.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view), DpadViewHolder
}
