/*
 * Shows a numbered row of media recommendations, each with a backdrop image, that reports focus
 * and clicks to an optional listener. The list is replaced whole through replaceList, which
 * rebinds every row. Each holder's own focus listener reports the highlighted item and runs the
 * focus animations. Recycling removes that focus listener and cancels any running animation, so a
 * reused view starts clean.
 */
package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.databinding.MediaRecommendationHolderBinding
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.widget.common.ItemAnimator

class RecommendationListAdapter : RecyclerView.Adapter<RecommendationListAdapter.MovieViewHolder>() {

    private var list: List<MediaDataModel> = emptyList()

    var mediaDataItemListener: MediaDataItemListener? = null

    /**
     * The whole list is swapped and every row is rebound, with no diffing, so focus animations
     * restart on the rows that are visible.
     */
    fun replaceList(newList: List<MediaDataModel>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = MediaRecommendationHolderBinding.inflate(inflater, parent, false)
        return MovieViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        if (mediaDataItemListener != null) {
            holder.itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    mediaDataItemListener?.onMediaHighlighted(list[position])
                }
            }
        }
        // bind comes last: its focus listener, which highlights the bound item and animates,
        // takes the place of the one above.
        holder.bind(list[position], mediaDataItemListener)
    }

    /**
     * The focus listener is cleared before the holder goes back to the pool, so a view waiting
     * there cannot report the item it held last.
     */
    override fun onViewRecycled(holder: MovieViewHolder) {
        super.onViewRecycled(holder)
        holder.itemView.onFocusChangeListener = null
        holder.recycle()
    }

    override fun getItemCount(): Int = list.size

    class MovieViewHolder(private val binding: MediaRecommendationHolderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        private val animator = ItemAnimator(binding.root)

        fun bind(item: MediaDataModel, mediaDataItemListener: MediaDataItemListener?) {
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    mediaDataItemListener?.onMediaHighlighted(item)
                    // The animation flag is read from the shared cache on each focus change, so a
                    // change to it takes effect without a rebind.
                    if (SharedManager.cache.animationEnable)
                        animator.startFocusGainAnimation()
                } else {
                    if (SharedManager.cache.animationEnable)
                        animator.startFocusLossAnimation()
                }
            }
            // The label is the one-based rank of the row: the item at adapter position 0 shows "1"
            // and position 4 shows "5".
            binding.textTitle.text = (this.bindingAdapterPosition + 1).toString()
            // A missing backdropPath passes null straight to the image loader, with no URL built.
            binding.imageView.loadNetworkImage(item.backdropPath?.videoStorageUrl())
            binding.root.setOnClickListener {
                mediaDataItemListener?.onMovieClick(item)
            }
        }

        fun recycle() {
            animator.cancel()
        }
    }
}
