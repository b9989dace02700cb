/*
 * Shows the title and subtitle from the arguments and plays "media_url" on the bound video view,
 * passing "live" as the item's timeshift flag. onDestroyView releases the player and drops the
 * binding.
 */
package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.tv.databinding.PlayerFragmentBinding

/**
 * Plays "media_url" (a live stream when "live" says so) with its "title" and "sub_title".
 */
class PlayerFragment : BaseFragment() {

    private var _binding: PlayerFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PlayerFragmentBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        _binding?.playerTitle?.text = args.getString("title")
        _binding?.playerSubTitle?.text = args.getString("sub_title")
        // A missing "media_url" throws; a missing "live" reads as false.
        _binding?.videoView?.play(
            SecureMediaItem(url = args.getString("media_url")!!, timeshift = args.getBoolean("live"))
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is released before the binding is dropped, so it does not outlive the view.
        _binding?.videoView?.release()
        _binding = null
    }

    override fun hasNavigationBar(): Boolean = false
}
