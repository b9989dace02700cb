/*
 * Shows a list of menu entries as icon tiles in a RecyclerView. Clicks go to the constructor
 * callback, and focus gains go to an optional focus listener. replaceList swaps in a whole new
 * list and redraws every row. Each holder binds its icon and remembers its model so it can report
 * focus. Focus animations run only when SharedManager.cache.animationEnable is set.
 */
package com.syveria.android.tv.adapter.holder.shared

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MenuContentModel
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.tv.databinding.AppHolderBinding
import com.syveria.android.tv.widget.common.ItemAnimator
import com.syveria.resources.R

class AppSimpleListAdapter(private val callback: SharedCallback<MenuContentModel>) :
    RecyclerView.Adapter<AppSimpleListAdapter.AppHolder>() {

    private var list: List<MenuContentModel> = emptyList()
    /**
     * Optional. The focus handler reads this field at the moment focus changes, so a listener set
     * after holders are bound still takes effect; while it is null, focus is not reported.
     */
    private var itemFocusListener: SharedCallback<MenuContentModel>? = null

    fun setItemFocusListener(itemFocusListener: SharedCallback<MenuContentModel>) {
        this.itemFocusListener = itemFocusListener
    }

    fun replaceList(newList: List<MenuContentModel>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppHolder {
        val binding = AppHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AppHolder(binding)
    }

    override fun onBindViewHolder(holder: AppHolder, position: Int) {
        holder.bind(list[position])
        // The click listener is set again on every bind, so a reused view reports the item at its
        // new position.
        holder.itemView.setOnClickListener { callback.onCallback(list[position]) }
    }

    override fun onViewRecycled(holder: AppHolder) {
        holder.apply {
            super.onViewRecycled(this)
            // Runs after super and cancels the holder's animator, so a reused view starts without
            // a running focus animation.
            recycle()
        }
    }

    override fun getItemCount(): Int = list.size

    ////////////////////////////////////////////
    // App Holder Class

    inner class AppHolder(private val binding: AppHolderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        /**
         * Stays null until the first bind, so focus changes on an unbound holder report nothing.
         */
        private var model: MenuContentModel? = null
        private val animator = ItemAnimator(binding.root)

        init {
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (SharedManager.cache.animationEnable) {
                    if (hasFocus) {
                        animator.startFocusGainAnimation()
                    } else {
                        animator.startFocusLossAnimation()
                    }
                }
                // Only focus gains are reported; losing focus calls no listener.
                model?.let { if (hasFocus) itemFocusListener?.onCallback(it) }
            }
        }

        fun bind(model: MenuContentModel) {
            this.model = model

            binding.apply {
                // Without an icon, the image view gets a solid background color behind the
                // placeholder. With an icon, the background is cleared so an earlier color does
                // not show through on a reused view.
                if (model.icon == null) {
                    imageView.setBackgroundColor(Color.parseColor("#212121"))
                } else imageView.background = null
                loadNetworkImage(imageView, model.icon?.omsStorageUrl(), R.drawable.navigation_tv)
            }
        }

        fun recycle() {
            animator.cancel()
        }

        override fun onViewHolderSelected() {

        }

        override fun onViewHolderDeselected() {

        }
    }
}
