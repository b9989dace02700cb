/*
 * Lists a channel's programmes for the D-pad menu and binds each EpgChannelProgram's title,
 * formatted time and notification button. Unlike the channel list, the holders keep no item: focus
 * and click report an adapter position to MenuListener, which must look it up in the list it
 * submitted. The notification button shows only while the programme's start time has not yet
 * passed.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.utils.isPastDate
import com.syveria.android.tv.databinding.MenuProgrammeGuideHolderBinding
import com.syveria.android.tv.listeners.MenuListener

class MenuProgrammeGuideAdapter(
    private val listener: MenuListener
) : ListAdapter<EpgChannelProgram, MenuProgrammeGuideAdapter.MenuProgrammeGuideHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuProgrammeGuideHolder {
        val binding = MenuProgrammeGuideHolderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MenuProgrammeGuideHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: MenuProgrammeGuideHolder, position: Int) {
        getItem(position).let { item ->
            holder.bind(item)
        }
    }

    override fun onViewRecycled(holder: MenuProgrammeGuideHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    class MenuProgrammeGuideHolder(
        private val binding: MenuProgrammeGuideHolderBinding,
        private val listener: MenuListener
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        init {

            // bindingAdapterPosition is the position within this adapter. It is NO_POSITION (-1)
            // if the item was removed while the view is still attached.
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) listener.onProgrammeFocus(bindingAdapterPosition)
            }
        }

        /**
         * The click listener is set again on every bind, but it captures no item and only reads
         * the position at click time. It uses absoluteAdapterPosition, which differs from the
         * bindingAdapterPosition used for focus only when this adapter is nested inside another,
         * such as a ConcatAdapter.
         */
        fun bind(item: EpgChannelProgram) {
            binding.textTitle.text = item.title
            binding.textSubTitle.text = item.formattedProgrammeTime()
            // A programme whose startAt has passed gets no button, and GONE frees its space. An
            // upcoming programme shows the button.
            binding.btnNotification.visibility =
                if (isPastDate(item.startAt)) View.GONE else View.VISIBLE

            // Click Listener
            itemView.setOnClickListener { listener.onProgrammeClick(absoluteAdapterPosition) }
        }

        fun recycle() {
        }

        override fun onViewHolderDeselected() {
            super.onViewHolderDeselected()
        }

        override fun onViewHolderSelected() {
            super.onViewHolderSelected()
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<EpgChannelProgram>() {
            override fun areItemsTheSame(
                oldItem: EpgChannelProgram,
                newItem: EpgChannelProgram
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: EpgChannelProgram,
                newItem: EpgChannelProgram
            ): Boolean {
                // As in the channel list, only id and isSelected are compared, so a changed title
                // or time alone does not cause a rebind.
                return oldItem.id == newItem.id
                        && oldItem.isSelected == newItem.isSelected
            }
        }
    }

}
