/*
 * Holds one season row: a title and a nested DpadRecyclerView, filled by its own
 * SeasonNestedAdapter. The spacing decoration and the config options are applied once, at
 * construction. Later binds only change the title and replace the nested list. DpadRecyclerView
 * selection callbacks drive the row's selection animations, and recycle cancels them and forgets
 * the bound item.
 */
package com.syveria.android.tv.media.adapter

import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.model.FilterObject
import com.syveria.android.tv.databinding.MovieCastAdapterListBinding
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.LimitedScrollBehavior
import com.syveria.android.tv.widget.common.ListAnimator
import com.syveria.android.tv.widget.common.ListModel
import com.syveria.resources.R

class SeasonListHolder(
    private val binding: MovieCastAdapterListBinding,
    config: HorizontalListConfig
) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

    val recyclerView: DpadRecyclerView = binding.recyclerView
    var item: ListModel? = null

    /**
     * Each holder keeps one nested adapter for its whole life and refills it on each bind, so the
     * adapter's config is fixed when the holder is created.
     */
    val adapter = SeasonNestedAdapter(config)
    private val animator = ListAnimator(binding.recyclerView, binding.textView)
    /**
     * Built once, and returned on every call, so that alignment for sub-positions targets the
     * nested list view and not the title.
     */
    private val alignments = listOf(
        SubPositionAlignment(
            alignmentViewId = recyclerView.id
        )
    )

    init {
        // The decoration is added in init and not in bind, because adding it on each bind would
        // stack spacing on reused holders.
        recyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                itemView.resources.getDimensionPixelOffset(
                    R.dimen.horizontal_item_spacing
                )
            )
        )
        applyConfig(config)
    }

    override fun onViewHolderSelected() {
        super.onViewHolderSelected()
        animator.startSelectionAnimation()
    }

    override fun onViewHolderDeselected() {
        super.onViewHolderDeselected()
        animator.startDeselectionAnimation()
    }

    override fun getSubPositionAlignments(): List<SubPositionAlignment> = alignments

    fun bind(item: ListModel) {
        this.item = item
        binding.textView.text = item.title
        // If data is not a List, the cast gives null and the nested adapter keeps whatever list it
        // showed before.
        val list = item.data as? List<FilterObject>
        if (list != null) {
            adapter.replaceList(list)
        }
    }

    fun recycle() {
        animator.cancel()
        item = null
    }

    private fun applyConfig(config: HorizontalListConfig) {
        // reverseLayout is only ever set to true here, and this runs once per holder.
        if (config.reverseLayout) {
            recyclerView.reverseLayout = true
        }
        if (config.isScrollSpeedLimited) {
            setupSlowScrollingBehavior()
        }
    }

    private fun setupSlowScrollingBehavior() {
        // The limit is passed as a lambda so it reads the list's width when it runs, not the width
        // at setup, which is still zero before the first layout.
        LimitedScrollBehavior().setup(recyclerView) {
            recyclerView.width / 2
        }
    }
}
