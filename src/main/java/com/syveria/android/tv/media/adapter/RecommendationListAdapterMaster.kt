/*
 * Does the same work as the data-bound recommendation adapter, but inflates the row layout named
 * by a HorizontalListConfig and looks up its views by id. A row reports highlighting on focus gain
 * and reports clicks to the optional listener. The listener is passed into each bind call, so rows
 * bound before a listener change keep the old one until they are rebound. On recycling, both the
 * adapter and the holder clear the focus listener and cancel the animation.
 */
package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.R
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ItemAnimator

/**
 * The config only decides which layout each row inflates.
 */
class RecommendationListAdapterMaster(private val config: HorizontalListConfig) : RecyclerView.Adapter<RecommendationListAdapterMaster.MovieViewHolder>() {

    private var list: List<MediaDataModel> = emptyList()

    var mediaDataItemListener: MediaDataItemListener? = null

    fun replaceList(newList: List<MediaDataModel>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any layout named by itemLayoutId must contain views with the ids textTitle and
        // imageView, because bind looks both up and writes to them.
        val itemView = inflater.inflate(config.itemLayoutId, parent, false)
        return MovieViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        holder.bind(list[position], mediaDataItemListener)
    }

    override fun onViewRecycled(holder: MovieViewHolder) {
        super.onViewRecycled(holder)
        holder.itemView.onFocusChangeListener = null
        holder.recycle()
    }

    override fun getItemCount(): Int = list.size

    class MovieViewHolder(private val root: View) : RecyclerView.ViewHolder(root), DpadViewHolder {

        private val animator = ItemAnimator(root)
        fun bind(item: MediaDataModel, mediaDataItemListener: MediaDataItemListener?) {
            root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    mediaDataItemListener?.onMediaHighlighted(item)
                    if (SharedManager.cache.animationEnable)
                        animator.startFocusGainAnimation()
                } else {
                    if (SharedManager.cache.animationEnable)
                        animator.startFocusLossAnimation()
                }
            }
            // The views are looked up again on every bind, not cached in the holder.
            val textTitle = root.findViewById<TextView>(R.id.textTitle)
            val imageView = root.findViewById<ImageView>(R.id.imageView)
            // The number shown is the adapter position plus one, so the third row reads "3".
            textTitle.text = (this.bindingAdapterPosition + 1).toString()
            imageView.loadNetworkImage(item.backdropPath?.videoStorageUrl())
            root.setOnClickListener {
                mediaDataItemListener?.onMovieClick(item)
            }
        }

        fun recycle() {
            // Clearing the listener here as well as in onViewRecycled means recycle leaves the
            // view without a focus listener even when called on its own.
            root.onFocusChangeListener = null
            animator.cancel()
        }
    }
}
