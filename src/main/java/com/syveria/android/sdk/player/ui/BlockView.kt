/*
 * Fills a full-area message panel from a BlockMessage: background, alignment, title, message, an
 * optional image and background image, up to two buttons, a device footer and labels driven by the
 * extra map. show sets each part again on every call, so one view can be reused for a different
 * message. Parts that show skips keep their earlier state: alignment when the gravity is neither
 * CENTER nor TOP, and footer text size when none is given. hide and isShowing work on the root's
 * visibility, while hideShowAlpha changes only its alpha.
 */
package com.syveria.android.sdk.player.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.databinding.BlockViewBinding
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.glide.GlideApp
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.resources.R

class BlockView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = BlockViewBinding
        .inflate(LayoutInflater.from(context), this, true)

    init {
        initView(context, attrs)
    }
  
    @SuppressLint("SetTextI18n")
    fun show(state: BlockMessage) {
        binding.root.setBackgroundColor(state.backgroundColor)
        // Only CENTER and TOP are handled. Any other gravity leaves whatever alignment an earlier
        // call set.
        if (state.gravity == Gravity.CENTER) {
            (binding.rootContainerView.layoutParams as? FrameLayout.LayoutParams)?.gravity =
                Gravity.CENTER
            binding.textTitle.gravity = Gravity.CENTER
            binding.textSubTitle.gravity = Gravity.CENTER
            // The params are assigned back so the changed gravity takes effect. If they are not
            // LinearLayoutCompat params, the gravity is left as it was.
            binding.imageView.layoutParams = binding.imageView.layoutParams?.apply {
                (this as? LinearLayoutCompat.LayoutParams)?.gravity = Gravity.CENTER_HORIZONTAL
            }
        } else if (state.gravity == Gravity.TOP) {
            (binding.rootContainerView.layoutParams as? FrameLayout.LayoutParams)?.gravity =
                Gravity.TOP
            binding.imageView.layoutParams = binding.imageView.layoutParams?.apply {
                (this as? LinearLayoutCompat.LayoutParams)?.gravity = Gravity.START
            }
            binding.textTitle.gravity = Gravity.START
            binding.textSubTitle.gravity = Gravity.START
        }

        binding.textTitle.text = state.title
        // A null or blank title hides the title, but the message is set and left as it is even
        // when null.
        binding.textTitle.visibility =
            if (state.title.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.textSubTitle.text = state.message
        // imageUrl takes precedence over icon. Without an image URL, clearing Glide cancels any
        // pending load so an earlier image can't land later.
        if (state.imageUrl != null) {
            binding.imageView.visibility = View.VISIBLE
            binding.imageView.loadNetworkImage(url = state.imageUrl, R.drawable.ic_channel_placeholder_sm)
        } else if (state.icon != null) {
            GlideApp.with(this).clear(binding.imageView)
            binding.imageView.visibility = View.VISIBLE
            // The icon is a drawable resource id, set directly without Glide.
            binding.imageView.setImageResource(state.icon!!)
        } else {
            GlideApp.with(this).clear(binding.imageView)
            binding.imageView.visibility = View.GONE
        }
        // backgroundImageUrl takes precedence over backgroundImageDrawable. With neither set, the
        // background image is hidden. Without a URL, a pending load is cancelled as above.
        state.backgroundImageUrl?.let {
            binding.backgroundImageView.visibility = View.VISIBLE
            binding.backgroundImageView.loadNetworkImage(url = it, R.drawable.ic_channel_placeholder_sm)
        } ?: kotlin.run {
            GlideApp.with(this).clear(binding.backgroundImageView)
            state.backgroundImageDrawable?.let {
                binding.backgroundImageView.visibility = View.VISIBLE
                binding.backgroundImageView.setImageDrawable(it)
            } ?: kotlin.run {
                binding.backgroundImageView.visibility = View.GONE
            }
        }
        // A button appears only when it has a click listener; a title alone does not show it. When
        // shown, the primary button takes focus.
        state.primaryClickListener?.let {
            binding.btnPrimary.text = state.primaryTitle
            binding.btnPrimary.setOnClickListener(state.primaryClickListener)
            binding.btnPrimary.visibility = View.VISIBLE
            binding.btnPrimary.requestFocus()
        } ?: kotlin.run { binding.btnPrimary.visibility = GONE }
        state.secondaryClickListener?.let {
            binding.btnSecondary.text = state.secondaryTitle
            binding.btnSecondary.setOnClickListener(state.secondaryClickListener)
            binding.btnSecondary.visibility = View.VISIBLE
        } ?: kotlin.run { binding.btnSecondary.visibility = GONE }

        // The footer shows the account username and the stored ETH MAC value. Text size changes
        // only when textSize is given; otherwise the earlier size stays.
        if(state.footerEnabled) {
            binding.deviceInfoView.visibility = VISIBLE
            binding.deviceTitleValue.text = SharedManager.authAccount()?.username
            binding.deviceMacAddressValue.text = StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString()
            state.textSize?.let {
                binding.deviceTitleValue.textSize = it.toFloat()
                binding.deviceMacAddressValue.textSize = it.toFloat()
            }
        } else {
            binding.deviceInfoView.visibility = GONE
        }

        // Only the presence of the "info" key matters; its value is never read.
        if (state.extra?.containsKey("info") == true) {
            binding.optionTitle1.text = context.getString(R.string.common_version_build, SharedManager.local.build.version)
            binding.optionTitle2.text = SharedManager.local.build.dateTime
            binding.optionTitle1.visibility = VISIBLE
            binding.optionTitle2.visibility = VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the space these labels take in the layout.
            binding.optionTitle1.visibility = INVISIBLE
            binding.optionTitle2.visibility = INVISIBLE
        }

        // The value is put in a string template, so a value of any type shows. For example, 3
        // displays as "3".
        state.extra?.get("extra_title_1")?.let {
            binding.extraTitle1.text = "$it"
            binding.extraTitle1.visibility = VISIBLE
        } ?: kotlin.run { binding.extraTitle1.visibility = INVISIBLE }

        state.extra?.get("extra_title_2")?.let {
            binding.extraTitle2.text = "$it"
            binding.extraTitle2.visibility = VISIBLE
        } ?: kotlin.run { binding.extraTitle2.visibility = INVISIBLE }

        binding.root.visibility = View.VISIBLE
    }

    fun hide() {
        binding.root.visibility = View.GONE
    }

    /**
     * INVISIBLE also counts as showing, and so does a root that hideShowAlpha has made fully
     * transparent.
     */
    fun isShowing() = binding.root.visibility != View.GONE

    /**
     * Changes only alpha, not visibility, so the hidden panel still takes up its space in the
     * layout.
     */
    fun hideShowAlpha(visible: Boolean) {
        if (visible) {
            binding.root.alpha = 1.0f
        } else {
            binding.root.alpha = 0.0f
        }
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
    }
}
