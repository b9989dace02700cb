/*
 * Handles the Back key on the channel play screen by closing one overlay per press, in a fixed
 * priority order: lock layout, channel stats, channel menu, then channel guide. Only when none of
 * these is visible does a press leave the screen. If the video view's logger is enabled, it first
 * asks whether to export logs. Otherwise it posts the current channel id as a fragment result and
 * pops the back stack.
 */
package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R

class ChannelPlayBackPressedCallback(private val fragment: ChannelPlayFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // The lock layout is checked first, so it is closed before any other overlay, and closing
        // it brings the stat view back.
        if (fragment.binding.lockLayout.visibility == View.VISIBLE) {
            fragment.binding.lockLayout.dismissLayout()
            fragment.channelStatView?.show()
        } else if (fragment.channelStatView?.isVisible == true) {
            fragment.channelStatView?.hide()
        } else if (fragment._binding?.channelMenu?.visibility == View.VISIBLE) {
            fragment._binding?.channelMenu?.hide()
        } else if (fragment.channelGuideView?.visibility == View.VISIBLE) {
            fragment.channelGuideView?.hide()
        } else {
            // When the logger is enabled, no channelPlayedInfo result is posted on exit.
            if (fragment.binding.videoView.loggerEnabled()) {
                val dialog = OptionDialogFragment()
                val options = arrayListOf(
                    OptionListItem(
                        id = "1", title = "Yes Export Logs"
                    ),
                    OptionListItem(
                        id = "2", title = fragment.getString(R.string.logout_action_no)
                    ),
                )

                fun setDialogArguments() {
                    dialog.arguments = Bundle().apply {
                        putSerializable("type", OptionDialogType.CONFIRM)
                        putString("title", "Export Logs")
                        putString("message", "Do you want to export current log session to file?")
                        putParcelableArrayList("options", options)
                    }
                }

                setDialogArguments()

                // Index 0 is the first option, the export choice. The pop then waits until
                // dispatchLogs runs its completion block, while any other index leaves at once.
                dialog.setSelectionListener {
                    if (it == 0) {
                        fragment.dispatchLogs {
                            dialog.dismiss()
                            // Turning off this callback before popping lets the pop proceed
                            // instead of being caught again as another Back press here.
                            isEnabled = false
                            fragment.findNavController().popBackStack()
                        }
                    } else {
                        dialog.dismiss()
                        isEnabled = false
                        fragment.findNavController().popBackStack()
                    }
                }

                dialog.show(fragment.childFragmentManager, "OptionDialog")
            } else {
                isEnabled = false
                val bundle = Bundle()
                // The parent reads the key channel_id from the channelPlayedInfo result to learn
                // which channel was playing.
                bundle.putLong("channel_id", fragment.currentChannel.id)
                fragment.setFragmentResult("channelPlayedInfo", bundle)
                fragment.findNavController()
                    .popBackStack()
            }
        }
    }
}
