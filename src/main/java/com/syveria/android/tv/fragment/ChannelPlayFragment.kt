/*
 * Reads the channel from the arguments once the view exists and asks the OMS for its play data
 * through a repository flow. The returned URL goes to the application's decrypt step, and the
 * decrypted URL and the response are then played on the view's lifecycle scope. The binding only
 * exists between onCreateView and onDestroyView; onDestroyView releases the video view and clears
 * the overlay references. The back callback is registered against the view lifecycle, so it goes
 * away with the view.
 */
package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.lifecycle.lifecycleScope
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.player.engine.EngineType
import com.syveria.android.sdk.viewmodel.repository.CasOmsNetworkRepository
import com.syveria.android.sdk.viewmodel.repository.CasOmsNetworkService
import com.syveria.android.tv.databinding.ChannelPlayFragmentBinding
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.widget.ChannelOverlayView
import kotlinx.coroutines.launch

/**
 * Plays the channel passed under "channel": its play URL from the OMS goes through the
 * application's [com.syveria.android.sdk.CasApplication.startChannelDecrypt] into the video view.
 * Back is handled by [ChannelPlayBackPressedCallback].
 */
class ChannelPlayFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws outside that span.
     */
    var _binding: ChannelPlayFragmentBinding? = null
    val binding get() = _binding!!

    /**
     * lateinit, so it may only be read after onViewCreated has parsed the argument.
     */
    lateinit var currentChannel: EpgChannel

    var channelStatView: ChannelOverlayView? = null
    var channelGuideView: ChannelOverlayView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ChannelPlayFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or wrongly typed "channel" argument throws here, so this screen must always be
        // opened with one.
        currentChannel = BundleCompat.getParcelable(requireArguments(), "channel", EpgChannel::class.java)!!
        channelStatView = binding.channelStatView
        channelGuideView = binding.channelGuideView
        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // is not stacked up again when the view is recreated.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, ChannelPlayBackPressedCallback(this))
        playChannel(currentChannel)
    }

    private fun playChannel(ch: EpgChannel) {
        val repository = CasOmsNetworkRepository(OmsManager.create(CasOmsNetworkService::class.java))
        viewLifecycleOwner.lifecycleScope.launch {
            // Each result is skipped unless it is a Success carrying data; only such a result can
            // reach decryption.
            repository.channelPlay(ch.id.toString(), emptyMap()).collect { result ->
                val response = (result as? APIResponse.Success)?.data ?: return@collect
                // A response without a url is skipped as well.
                val url = response.url ?: return@collect
                // When the application context is not a TVApplication, tvApplication() is null and
                // nothing is played.
                requireContext().tvApplication()?.startChannelDecrypt(EngineType.EXOPLAYER, url) { decryptedUrl, encrypted ->
                    viewLifecycleOwner.lifecycleScope.launch {
                        // Launched on the view's lifecycle scope, so playback stops with the view;
                        // the encrypted flag and the response's ad go along with the decrypted
                        // URL.
                        playDecryptedChannel(encrypted, ch, response, decryptedUrl, response.ad)
                    }
                }
            }
        }
    }

    fun dispatchLogs(callback: () -> Unit) {
        binding.videoView.dispatchLogs(callback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released before _binding is cleared, because binding throws once it is null.
        binding.videoView.release()
        channelStatView = null
        channelGuideView = null
        _binding = null
    }

    override fun hasNavigationBar(): Boolean = false
}
