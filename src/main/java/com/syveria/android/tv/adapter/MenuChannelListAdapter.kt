/*
 * Shows a D-pad menu list of EPG channels, diffing each submitted list through ListAdapter. Each
 * holder keeps the channel it last bound, so click and focus events pass that channel to the
 * shared MenuListener. The holder also turns its title's selected state on and off as the D-pad
 * selection moves. Stable ids come from the channel id, and each channel's isSelected flag sets
 * the indicator and the row's selected state.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.tv.databinding.MenuChannelHolderBinding
import com.syveria.android.tv.listeners.MenuListener
import com.syveria.resources.R

class MenuChannelListAdapter(
    private val listener: MenuListener
) : ListAdapter<EpgChannel, MenuChannelListAdapter.MenuChannelHolder>(DIFF_CALLBACK) {

    /**
     * Stable ids let RecyclerView match views to channels by id across list updates, so each
     * channel id must be unique within a submitted list.
     */
    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuChannelHolder {
        val binding = MenuChannelHolderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MenuChannelHolder(binding, listener)
    }

    /**
     * Uses the same key as areItemsTheSame, so the stable id and the diff agree on identity.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).id
    }

    override fun onBindViewHolder(holder: MenuChannelHolder, position: Int) {
        getItem(position).let { item ->
            holder.bind(item)
        }
    }

    override fun onViewRecycled(holder: MenuChannelHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    class MenuChannelHolder(
        private val binding: MenuChannelHolderBinding,
        private val listener: MenuListener
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        /**
         * Set by bind before the row is shown. The click and focus listeners read it when the
         * event fires, so they report the channel that is bound now, not one captured when the
         * holder was created.
         */
        private lateinit var item: EpgChannel

        init {
            itemView.setOnClickListener {
                listener.onChannelClick(item)
            }

            // Only gaining focus notifies the listener; losing focus is ignored.
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) listener.onChannelFocused(item)
            }
        }

        fun bind(item: EpgChannel) {
            this.item = item

            // An indicator that is already GONE stays gone. Otherwise an unselected channel gets
            // INVISIBLE, so the row keeps the indicator's space and the text does not shift.
            if (binding.indicator.visibility != View.GONE) {
                binding.indicator.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
            }

            binding.root.isSelected = item.isSelected

            binding.textTitle.text = item.localizedName
            // The string template turns the number into text, e.g. channel 7 becomes "7".
            binding.textSubTitle.text = "${item.channelNo}"
            binding.imageView.loadNetworkImage(item.channelIcon(), R.drawable.navigation_tv)
        }

        fun recycle() {
        }

        override fun onViewHolderDeselected() {
            super.onViewHolderDeselected()
            binding.textTitle.isSelected = false
        }

        /**
         * This is the D-pad selection reported by DpadRecyclerView, separate from item.isSelected.
         * It only sets the title's selected state, and deselection clears it again.
         */
        override fun onViewHolderSelected() {
            super.onViewHolderSelected()
            binding.textTitle.isSelected = true
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<EpgChannel>() {
            override fun areItemsTheSame(oldItem: EpgChannel, newItem: EpgChannel): Boolean {
                return oldItem.id == newItem.id
            }

            // Only id and isSelected are compared. When the selection moves, just the old and new
            // selected rows rebind. A change to any other field alone does not count as a content
            // change.
            override fun areContentsTheSame(oldItem: EpgChannel, newItem: EpgChannel): Boolean {
                return oldItem.id == newItem.id
                        && oldItem.isSelected == newItem.isSelected
            }
        }
    }

}
