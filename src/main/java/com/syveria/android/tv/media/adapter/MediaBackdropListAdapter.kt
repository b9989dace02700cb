/*
 * Shows media items as backdrop cards and can end the row with one extra load-more slot.
 * getItemCount adds that slot whenever loadMoreItemListener is non-null, and onBindViewHolder
 * picks the card or load-more layout from the position. Each card's focus listener reports the
 * focused model to the listener from setItemFocusListener, and reports null when focus leaves.
 * Clicks on a card go to the constructor callback. recycle clears the focus listener and cancels
 * the animation.
 */
package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.databinding.MovieItemHolderBinding
import com.syveria.android.tv.widget.common.ItemAnimator

class MediaBackdropListAdapter(private val callback: SharedCallback<MediaDataModel>)
    : RecyclerView.Adapter<MediaBackdropListAdapter.MediaBackdropHolder>() {

    /**
     * Assigning this does not notify the adapter, so the extra slot appears only after the next
     * notify, for example from replaceList.
     */
    var loadMoreItemListener : View.OnClickListener? = null

    private var list: List<MediaDataModel> = emptyList()
    /**
     * Each holder captures this listener at bind time, so setting it later affects only rows bound
     * afterwards.
     */
    private var itemFocusSelectionListener: SharedCallback<MediaDataModel>? = null

    fun setItemFocusListener(itemFocusListener: SharedCallback<MediaDataModel>) {
        this.itemFocusSelectionListener = itemFocusListener
    }

    fun replaceList(newList: List<MediaDataModel>){
        this.list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaBackdropHolder {
        val binding = MovieItemHolderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MediaBackdropHolder(binding)
    }

    override fun onBindViewHolder(holder: MediaBackdropHolder, position: Int) {
        // With a load-more listener set, the extra last item shows only the load-more button
        if(loadMoreItemListener != null && position == (itemCount - 1)){
            // With 10 items and a listener set, getItemCount is 11 and position 10 lands here.
            holder.itemView.setOnClickListener(loadMoreItemListener!!)
            holder.binding.textView.visibility = View.INVISIBLE
            holder.binding.subTitle.visibility = View.INVISIBLE
            holder.binding.progressBar.visibility = View.INVISIBLE
            holder.binding.durationText.visibility = View.INVISIBLE
            holder.binding.imageView.visibility = View.INVISIBLE
            holder.binding.btnLoadMore.visibility = View.VISIBLE
        }else {
            // Views hidden while this holder showed the load-more slot are made visible again
            // here.
            holder.binding.textView.visibility = View.VISIBLE
            holder.binding.subTitle.visibility = View.VISIBLE
            holder.binding.durationText.visibility = View.VISIBLE
            holder.binding.imageView.visibility = View.VISIBLE
            holder.binding.btnLoadMore.visibility = View.GONE
            holder.bind(list[position], itemFocusSelectionListener)
            holder.itemView.setOnClickListener { callback.onCallback(list[position]) }
        }
    }

    override fun onViewRecycled(holder: MediaBackdropHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    /**
     * For example, 10 items give 10 slots without a listener and 11 with one.
     */
    override fun getItemCount() = if(loadMoreItemListener == null) list.size else list.size + 1

    class MediaBackdropHolder(
        val binding: MovieItemHolderBinding
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        private val animator = ItemAnimator(binding.root)

        override fun onViewHolderSelected() {
        }

        override fun onViewHolderDeselected() {
        }

        fun bind(model: MediaDataModel, itemFocusSelectionListener: SharedCallback<MediaDataModel>?){
            binding.textView.text = model.titleLocation
            binding.imageView.loadNetworkImage(url = model.backdropPath?.videoStorageUrl())
            // The listener is replaced on every bind and captures this model, so focus reports the
            // entry currently shown.
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus){
                    itemFocusSelectionListener?.onCallback(model)
                    if (SharedManager.cache.animationEnable)
                        animator.startFocusGainAnimation()
                }else{
                    // A null on focus loss lets observers clear whatever they show for the
                    // previous item.
                    itemFocusSelectionListener?.onCallback(null)
                    if (SharedManager.cache.animationEnable)
                        animator.startFocusLossAnimation()
                }
            }
        }

        fun recycle(){
            // Clearing the listener stops a recycled view from reporting its old model before it
            // is bound again.
            binding.root.onFocusChangeListener = null
            animator.cancel()
        }
    }
}
