/*
 * Holds one grid cell for a media item, showing its poster with a placeholder, its title and its
 * rating to one decimal. bind forwards a click on the cell to the given MediaDataItemListener.
 * When the D-pad selects or deselects the holder, it sets or clears the selected state of the
 * title. The adapter that owns this holder is expected to call recycle so that a running focus
 * animation is cancelled.
 */
package com.syveria.android.tv.media.adapter

import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.databinding.MovieGridHolderBinding
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.widget.common.ItemAnimator
import com.syveria.resources.R

class GridItemViewHolder(
        private val binding: MovieGridHolderBinding
): RecyclerView.ViewHolder(binding.root), DpadViewHolder {

    private val animator = ItemAnimator(binding.root)

    init {
        // The flag is read once, at construction, so a holder created while animations are off
        // never animates, even after they are turned on.
        if(SharedManager.cache.animationEnable){
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if(hasFocus){
                    animator.startFocusGainAnimation()
                }else{
                    animator.startFocusLossAnimation()
                }
            }
        }
    }

    override fun onViewHolderSelected() {
        super.onViewHolderSelected()
        binding.title.isSelected = true
    }
    override fun onViewHolderDeselected() {
        super.onViewHolderDeselected()
        binding.title.isSelected = false
    }

    fun bind(movie: MediaDataModel, listener: MediaDataItemListener){
        binding.imageView.loadNetworkImage(
            url = movie.posterPath?.videoStorageUrl(),
            placeholder = R.drawable.media_placeholder,
        )
        binding.title.text = movie.titleLocation
        // The rating is formatted in the default locale, so 6.46 shows as "6.5", and some locales
        // show it as "6,5".
        binding.textRating.text = String.format("%.1f", movie.voteAverage)
        // The listener is replaced on each bind, so a click always reports the movie bound most
        // recently.
        itemView.setOnClickListener {
            listener.onMovieClick(movie)
        }
    }

    fun recycle(){
        animator.cancel()
    }
}
