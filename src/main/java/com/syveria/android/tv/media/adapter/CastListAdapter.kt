/*
 * Shows cast entries (name, department and profile image) in a RecyclerView that supports D-pad
 * navigation, and passes a clicked entry to the SharedCallback given at construction. replaceList
 * swaps the backing list and redraws every row. onBindViewHolder fills a holder and attaches its
 * click listener. Each holder runs focus gain and loss animations while the shared cache enables
 * them, and onViewRecycled cancels any running animation before the view is reused.
 */
package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.databinding.MovieCastHolderBinding
import com.syveria.android.tv.widget.common.ItemAnimator

class CastListAdapter(
    private val callback: SharedCallback<MediaCastModel>
) : RecyclerView.Adapter<CastListAdapter.CastItemHolder>() {

    private var list: List<MediaCastModel> = emptyList()

    /**
     * There is no diffing: every visible row is rebound, even if only one entry changed.
     */
    fun replaceList(newList: List<MediaCastModel>){
        this.list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CastItemHolder {
        val binding = MovieCastHolderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CastItemHolder(binding)
    }

    override fun onBindViewHolder(holder: CastItemHolder, position: Int) {
        holder.bind(list[position])
        // The lambda captures the position from bind time and looks up the entry only when the row
        // is clicked.
        holder.itemView.setOnClickListener {
            callback.onCallback(list[position])
        }
    }

    override fun onViewRecycled(holder: CastItemHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemCount() = list.size

    class CastItemHolder(
        private val binding: MovieCastHolderBinding
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        private val animator = ItemAnimator(binding.root)

        init {
            // The listener is set once per holder, but the animation flag is read on each focus
            // change, so toggling it takes effect without rebinding.
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if(!SharedManager.cache.animationEnable) return@setOnFocusChangeListener
                if(hasFocus) {
                    animator.startFocusGainAnimation()
                }else{
                    animator.startFocusLossAnimation()
                }
            }
        }

        override fun onViewHolderSelected() {
        }

        override fun onViewHolderDeselected() {
        }

        fun bind(model: MediaCastModel){
            binding.textView.text = model.name
            binding.textSubTitle.text = model.department

            // A null profilePath passes a null url to the image loader.
            binding.imageView.loadNetworkImage(
                url = model.profilePath?.videoStorageUrl()
            )
        }

        /**
         * This stops an animation left over from the previous entry before the view is bound
         * again.
         */
        fun recycle(){
            animator.cancel()
        }
    }
}
