/*
 * Lists the seasons of a nested horizontal row, one text item per FilterObject, inflated from the
 * layout given by the config. The click and focus listeners are attached once, when a holder is
 * created. A bind only updates the text and the current click listener, which those fixed
 * listeners read. The config also decides whether focus changes animate at all. Recycling cancels
 * the animation and drops the click listener.
 */
package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.FilterObject
import com.syveria.android.tv.R
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ItemAnimator

class SeasonNestedAdapter(
    private val config: HorizontalListConfig
) : RecyclerView.Adapter<SeasonNestedAdapter.SeasonViewHolder>() {

    private var list: List<FilterObject> = emptyList()

    /**
     * The adapter's listener reaches a holder only when that holder is bound, so changing it
     * leaves rows already bound with the old listener until they are rebound.
     */
    var clickListener: SeasonViewHolder.ItemClickListener? = null

    /**
     * The whole list is swapped and every item is rebound, with no diffing.
     */
    fun replaceList(newList: List<FilterObject>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(config.itemLayoutId, parent, false)
        return SeasonViewHolder(view, config.animateFocusChanges)
    }

    override fun onBindViewHolder(holder: SeasonViewHolder, position: Int) {
        holder.bind(list[position], clickListener)
    }

    override fun onViewRecycled(holder: SeasonViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemCount(): Int = list.size

    class SeasonViewHolder(
        private val root: View,
        private val animateFocusChanges: Boolean = true
    ) : RecyclerView.ViewHolder(root), DpadViewHolder {

        private val animator = ItemAnimator(root)
        private var clickListener: ItemClickListener? = null

        /**
         * The click listener is attached once and reads the clickListener field, so a rebind only
         * swaps that field and never re-registers the listener.
         */
        init {
            itemView.setOnClickListener {
                clickListener?.onViewHolderClicked()
            }
            root.setOnFocusChangeListener { _, hasFocus ->
                if (!animateFocusChanges) {
                    return@setOnFocusChangeListener
                }
                if (hasFocus) {
                    animator.startFocusGainAnimation()
                } else {
                    animator.startFocusLossAnimation()
                }
            }
        }

        fun bind(item: FilterObject, listener: ItemClickListener?) {
            // Every layout used for these items must contain a view with the id text_title,
            // because the name is written to it on each bind.
            root.findViewById<TextView>(R.id.text_title).text = item.name

            clickListener = listener
        }

        fun recycle() {
            animator.cancel()
            // Clearing the listener means a pooled holder whose view gets clicked calls nothing
            // until it is bound again.
            clickListener = null
        }

        /**
         * The callback carries no item or position, so a listener must find out for itself which
         * season was clicked.
         */
        interface ItemClickListener {
            fun onViewHolderClicked()
        }
    }
}
