/*
 * Shows app store entries as tiles with a name, a version and an optional update button, and sends
 * clicks to the constructor callback. replaceList swaps the list and redraws all rows. bind fills
 * each view from its model and prefers a local drawable over a network icon. Focus animations run
 * only when SharedManager.cache.animationEnable is set, and recycling cancels the holder's
 * animator.
 */
package com.syveria.android.tv.adapter.holder.shared

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.tv.databinding.AppStoreModelHolderBinding
import com.syveria.android.tv.widget.common.ItemAnimator
import com.syveria.resources.R

class AppStoreListAdapter(private val callback: SharedCallback<AppStoreModel>) :
    RecyclerView.Adapter<AppStoreListAdapter.AppStoreModelHolder>() {
    private var list: List<AppStoreModel> = emptyList()

    fun replaceList(newList: List<AppStoreModel>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppStoreModelHolder {
        val binding = AppStoreModelHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AppStoreModelHolder(binding)
    }

    override fun onBindViewHolder(holder: AppStoreModelHolder, position: Int) {
        holder.bind(list[position])
        holder.itemView.setOnClickListener { callback.onCallback(list[position]) }
    }

    override fun onViewRecycled(holder: AppStoreModelHolder) {
        holder.apply {
            super.onViewRecycled(this)
            recycle()
        }
    }

    override fun getItemCount(): Int = list.size

    ////////////////////////////////////////////
    // AppStoreModel Holder Class

    class AppStoreModelHolder(private val binding: AppStoreModelHolderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        private val animator = ItemAnimator(binding.root)

        init {
            // Focus only drives the animation here; unlike a click, a focus change reports nothing
            // to the callback.
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (SharedManager.cache.animationEnable) {
                    if (hasFocus) {
                        animator.startFocusGainAnimation()
                    } else {
                        animator.startFocusLossAnimation()
                    }
                }
            }
        }

        fun bind(model: AppStoreModel) {
            binding.apply {
                textTitle.text = model.name
                // Shows meta.version when meta and its version are both non-null; otherwise it
                // shows installedVersion.
                subTitle.text = (model.meta?.version ?: model.installedVersion)

                // The background depends only on icon, even when appDrawableIcon is what gets
                // drawn. Clearing it keeps an earlier color from showing on a reused view.
                if (model.icon == null) {
                    imageView.setBackgroundColor(Color.parseColor("#212121"))
                } else imageView.background = null

                // A drawable already on the model wins. Otherwise the icon path goes through
                // omsStorageUrl and loadNetworkImage, with navigation_tv as the placeholder, and
                // this happens even when icon is null.
                if(model.appDrawableIcon != null) imageView.setImageDrawable(model.appDrawableIcon)
                else loadNetworkImage(imageView, model.icon?.omsStorageUrl(), R.drawable.navigation_tv)
                // The button shows only when both flags are true. For example, an available update
                // with appUpdateIndicator false stays hidden.
                btnDownload.visibility = if (model.isAppUpdateAvailable && model.appUpdateIndicator) View.VISIBLE else View.GONE
            }
        }

        fun recycle() {
            // Called from onViewRecycled after super, so a reused holder starts without a running
            // focus animation.
            animator.cancel()
        }

        override fun onViewHolderSelected() {

        }

        override fun onViewHolderDeselected() {

        }
    }
}
