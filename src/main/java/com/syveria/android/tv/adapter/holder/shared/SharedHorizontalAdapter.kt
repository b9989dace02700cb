/*
 * Builds a vertical list of horizontal rows, each a SharedListModel with its own nested child
 * adapter. Each row's nested list state is kept across recycling through the DpadStateHolder.
 * DiffUtil treats rows with the same title as the same row, so titles act as row identity for
 * diffing. When config has a focusOutListener, each row watches for a double left press on its
 * first item to hand focus out.
 */
package com.syveria.android.tv.adapter.holder.shared

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.MutableListAdapter
import com.syveria.android.tv.widget.common.SharedListModel
import timber.log.Timber

class SharedHorizontalAdapter(private val stateHolder: DpadStateHolder, private val config: HorizontalListConfig) :
    MutableListAdapter<SharedListModel, SharedHorizontalHolder>(DIFF_CALLBACK) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharedHorizontalHolder {
        val view = LayoutInflater.from(parent.context).inflate(config.parentLayoutId, parent, false)
        return SharedHorizontalHolder(view, config)
    }

    override fun getItemViewType(position: Int): Int {
        val model = getItem(position)
        // The checks run in order, so a model with both centerAligned and isLeanback gets 3. Every
        // type inflates the same config.parentLayoutId.
        return if (model.centerAligned) {
            3
        } else if (model.isLeanback) {
            5
        } else {
            4
        }
    }

    override fun onBindViewHolder(holder: SharedHorizontalHolder, position: Int) {
        val model = getItem(position)
        holder.bind(model)

        // Restores the nested list after bind, passing the row title and the row's own child
        // adapter.
        stateHolder.restore(holder.recyclerView, model.title, model.childAdapter)

        if (config.focusOutListener != null) {

            // This flag is local to each bind, so every bound row keeps its own count and a rebind
            // starts it fresh.
            var firstItemCell = false

            // A second consecutive left press on the first item moves focus out of the row.
            holder.recyclerView.setOnKeyInterceptListener {
                Timber.v("Holder Key: ${it.keyCode} Holder: ${holder.recyclerView.selectedPosition}")
                if (holder.recyclerView.selectedPosition == 0 && it.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

                    if (!firstItemCell) {
                        firstItemCell = true
                    } else {
                        firstItemCell = false
                        config.focusOutListener!!.onFocusOutListener()
                    }

                } else {
                    firstItemCell = false
                }
                // Returning false leaves the key event unconsumed, so normal navigation still
                // happens.
                return@setOnKeyInterceptListener false
            }

        }
    }

    override fun onViewRecycled(holder: SharedHorizontalHolder) {
        // Saves the nested list's state before the holder's own recycle step runs, so restore on a
        // later bind can bring it back.
        stateHolder.save(holder.recyclerView)
        holder.recycle()
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SharedListModel>() {
            override fun areItemsTheSame(oldItem: SharedListModel, newItem: SharedListModel): Boolean {
                return oldItem.title == newItem.title
            }

            override fun areContentsTheSame(oldItem: SharedListModel, newItem: SharedListModel): Boolean {
                // Uses SharedListModel equality, so a change in any compared field makes DiffUtil
                // rebind the row.
                return oldItem == newItem
            }
        }
    }
}
