/*
 * Lays out EPG channels as logo tiles, with an optional trailing load-more tile when isPagination
 * is set. The listener receives presses, load-more requests and highlight changes. A highlight is
 * the focused channel, or null when focus leaves a tile or rests on the load-more tile. Each bind
 * installs a fresh focus handler that captures that row's model, and recycle removes it and
 * cancels the animator. isFlex stretches each bound row to the parent's width.
 */
package com.syveria.android.tv.adapter.holder.shared

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.listeners.ChannelListListener
import com.syveria.android.tv.databinding.ChannelHorizontalAdapterItemBinding
import com.syveria.android.tv.widget.common.ItemAnimator
import timber.log.Timber

class ChannelListAdapter(private val callback: ChannelListListener, private val isPagination: Boolean = false, private val isFlex: Boolean = false) :
    RecyclerView.Adapter<ChannelListAdapter.ChannelListHolder>() {

    private var list: List<EpgChannel> = emptyList()

    fun replaceList(newList: List<EpgChannel>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelListHolder {
        val binding = ChannelHorizontalAdapterItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChannelListHolder(binding)
    }

    override fun onBindViewHolder(holder: ChannelListHolder, position: Int) {
        if (isFlex) {
            // Changes the inflated row's layout params in place, so the row fills the parent's
            // width.
            holder.binding.root.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // With pagination, the slot one past the data is the load-more tile. For example, 10
        // channels give 11 items and position 10 binds load-more, so list[position] is never read
        // for that slot.
        if (isPagination && position == list.size) {
            holder.bindLoadMore(callback)
            holder.itemView.setOnClickListener { callback.onLoadMore() }
        } else {
            holder.bind(list[position], callback)
            holder.itemView.setOnClickListener { callback.onChannelPressed(list[position]) }
        }
    }

    override fun onViewRecycled(holder: ChannelListHolder) {
        holder.apply {
            super.onViewRecycled(this)
            recycle()
        }
    }

    override fun getItemCount(): Int {
        // The extra slot for the load-more tile is counted only when isPagination is true.
        return if (isPagination) {
            list.size + 1
        } else {
            list.size
        }
    }

    inner class ChannelListHolder(val binding: ChannelHorizontalAdapterItemBinding) : RecyclerView.ViewHolder(binding.root),
        DpadViewHolder {

        private val animator = ItemAnimator(binding.root)

        fun bindLoadMore(listener: ChannelListListener) {
            // Both focus gain and focus loss report null, because this tile stands for no channel.
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    listener.onChannelHighlighted(null)
                    if (SharedManager.cache.animationEnable) {
                        animator.startFocusGainAnimation()
                    }
                } else {
                    listener.onChannelHighlighted(null)
                    if (SharedManager.cache.animationEnable) {
                        animator.startFocusLossAnimation()
                    }
                }
            }
            // Hides the logo and shows the learn-more button. bind reverses both, because one
            // holder type serves both kinds of tile.
            binding.imageView.visibility = View.GONE
            binding.btnLearnMore.visibility = View.VISIBLE
        }

        fun bind(model: EpgChannel, listener: ChannelListListener) {
            binding.imageView.visibility = View.VISIBLE
            binding.btnLearnMore.visibility = View.GONE
            // Logs the resolved icon URL at verbose level, then loads that same value with
            // channel_holder as the placeholder.
            Timber.v("ChannelIcon: ${model.channelIcon()}")
            loadNetworkImage(binding.imageView, model.channelIcon(), R.drawable.channel_holder)
            // Replaces any handler left from an earlier bind. The closure captures this model, so
            // gaining focus reports it and losing focus reports null.
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    listener.onChannelHighlighted(model)
                    if (SharedManager.cache.animationEnable) {
                        animator.startFocusGainAnimation()
                    }
                } else {
                    listener.onChannelHighlighted(null)
                    if (SharedManager.cache.animationEnable) {
                        animator.startFocusLossAnimation()
                    }
                }
            }
        }

        fun recycle() {
            // Clearing the handler means a later focus change on a recycled view cannot report the
            // channel it showed before.
            binding.root.setOnFocusChangeListener(null)
            animator.cancel()
        }

        override fun onViewHolderSelected() {
        }

        override fun onViewHolderDeselected() {
        }
    }
}
