/*
 * Shows a television football screen with four rows (banners, dates, leagues and events), each
 * filled from a LiveData on a fragment-scoped SoccerViewModel. A date or league pick edits one
 * shared eventFilter map and asks the view model for events again, so the two filters combine.
 * Choosing a banner or event opens the player, tunes a channel or books a reminder, depending on
 * its URL or game status. Key interceptors on two rows are added in onResume and removed in
 * onPause, so left presses can open the navigation bar only while the screen is active.
 */
package com.syveria.android.tv.soccer

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.Reminder
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.utils.getEndOfDay
import com.syveria.android.sdk.utils.getStartOfDay
import com.syveria.android.sdk.utils.isPastDate
import com.syveria.android.sdk.utils.isToday
import com.syveria.android.sdk.utils.toUtc
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.adapter.EmptyStateAdapter
import com.syveria.android.tv.databinding.HomeFootballFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.utils.RemindersManager
import com.syveria.resources.R
import java.util.Date
import timber.log.Timber

class HomeFootballFragment : BaseFragment() {

    private var _binding: HomeFootballFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * which is why callbacks that may run later go through _binding instead.
     */
    private val binding get() = _binding!!

    private var viewModel: SoccerViewModel? = null
    /**
     * Query parameters shared by the date and league pickers; it starts at the bounds of today, in
     * whole seconds, so events load for today with no league filter.
     */
    private val eventFilter: MutableMap<String, String> = mutableMapOf<String, String>()
        .apply {
            // Milliseconds are divided by 1000, so a UTC time of 1700000000123 ms becomes the
            // string "1700000000".
            this["datestart"] = (getStartOfDay(Date()).toUtc().time / 1000).toString()
            this["dateend"] = (getEndOfDay(Date()).toUtc().time / 1000).toString()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = SoccerViewModelParams(arguments?.getString("type"))
        // The factory passes the "type" argument, which may be null, and scoping to this fragment
        // keeps one view model per fragment instance.
        viewModel = ViewModelProvider(this, SoccerViewModel.Factory(params))[SoccerViewModel::class.java]
    }

    override fun fragmentFocusRedirect() {
        // The hot-reload marker is cleared first so the focus request below is not blocked.
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    private fun performFocusRequest() {
        // While the arguments hold the hot-reload marker, the banner row is not given focus; a
        // null arguments bundle counts as no marker.
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") != true) {
            _binding?.mainRecyclerView?.requestFocus()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = HomeFootballFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun fragmentFocusEnter() {
        super.fragmentFocusEnter()
        performFocusRequest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        initObservables()
    }

    private fun setupUi() {
        val itemSpacing = resources.getDimensionPixelOffset(R.dimen.dimen4dp)
        // The same 4dp spacing and zero edge spacing are used on all four rows.
        binding.mainRecyclerView.addItemDecoration(DpadLinearSpacingDecoration.create(itemSpacing, 0))
        binding.dateRecyclerView.addItemDecoration(DpadLinearSpacingDecoration.create(itemSpacing, 0))
        binding.toolbarRecyclerView.addItemDecoration(DpadLinearSpacingDecoration.create(itemSpacing, 0))
        binding.recyclerView.addItemDecoration(DpadLinearSpacingDecoration.create(itemSpacing, 0))
    }

    private fun initObservables() {
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // attach again on the next onViewCreated.
        viewModel?.isLoading()?.observe(viewLifecycleOwner) {
            _binding?.loading?.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel?.banners?.observe(viewLifecycleOwner) {
            if (it.isEmpty()) {
                // An empty banner list hides the whole row, which the date row's key interceptor
                // in onResume relies on.
                binding.mainRecyclerView.visibility = View.GONE
            } else {
                binding.mainRecyclerView.visibility = View.VISIBLE
                // A new adapter is built for each emission, with the click handler capturing this
                // fragment.
                val adapter = SoccerBannerAdapter {
                    Timber.v("Clicked ${it.channelCallLetter}")
                    // Only URLs starting with "http" go to the player as recorded media; any other
                    // banner is matched to a channel by call letter, and nothing happens if no
                    // call letter is set or no channel matches.
                    if (it.playbackUrl?.startsWith("http") == true) {
                        findNavController()
                            .navigate(
                                com.syveria.android.tv.R.id.nav_player_fragment,
                                Bundle().apply {
                                    putString("title", it.game)
                                    putString("sub_title", it.description)
                                    putString("media_url", it.playbackUrl)
                                    putBoolean("live", false)
                                }
                            )
                    }
                    else {
                        it.channelCallLetter?.let { callLetter ->
                            SharedManager.channelAll()
                                .find { ch ->
                                    ch.callLetter == callLetter
                                }?.let { ch ->
                                    openChannelPlay(ch)
                                }
                        }
                    }
                }
                adapter.submitList(it)
                _binding?.mainRecyclerView?.adapter = adapter
                // Request focus again
                performFocusRequest()
            }
        }
        viewModel?.dates?.observe(viewLifecycleOwner) { list ->
            val adapter = SoccerDateAdapter { selectedItem ->
                val lastSelectedPosition = list.indexOfFirst { it.isSelected }.takeIf { it > -1 }
                if (lastSelectedPosition != null) {
                    _binding?.dateRecyclerView?.adapter?.notifyItemChanged(lastSelectedPosition, null)
                }
                for (item in list) {
                    // Items are compared by time, so exactly the tapped date, and any other item
                    // with the same time, ends up selected.
                    item.isSelected = item.time == selectedItem.time
                }
                _binding?.dateRecyclerView?.adapter?.notifyItemChanged(list.indexOf(selectedItem))
                Timber.v("")
                // Update event list
                eventFilter["datestart"] = (getStartOfDay(Date(selectedItem.time)).toUtc().time / 1000).toString()
                eventFilter["dateend"] = (getEndOfDay(Date(selectedItem.time)).toUtc().time / 1000).toString()
                viewModel?.fetchSoccerEvents(eventFilter)
            }
            adapter.submitList(list)
            _binding?.dateRecyclerView?.adapter = adapter
            // Today's date is preselected in the row if the list contains it; otherwise the row
            // keeps its default position.
            val selectedPosition = list.indexOfFirst { isToday(Date(it.time)) }.takeIf { it > -1 }
            if (selectedPosition != null) {
                _binding?.dateRecyclerView?.setSelectedPosition(selectedPosition)
            }
        }
        viewModel?.leagues?.observe(viewLifecycleOwner) { list ->
            val adapter = SoccerLeaguesAdapter { selectedItem ->
                val lastSelectedPosition = list.indexOfFirst { it.isSelected }.takeIf { it > -1 }
                if (lastSelectedPosition != null) {
                    _binding?.toolbarRecyclerView?.adapter?.notifyItemChanged(lastSelectedPosition, null)
                }
                for (item in list) {
                    item.isSelected = item.id == selectedItem.id
                }
                _binding?.toolbarRecyclerView?.adapter?.notifyItemChanged(list.indexOf(selectedItem))
                // The "all" entry drops leagueid so events are fetched for every league within the
                // current date range.
                if (selectedItem.isFilterAll)
                    eventFilter.remove("leagueid")
                else
                    eventFilter["leagueid"] = selectedItem.id.toString()
                viewModel?.fetchSoccerEvents(eventFilter)
            }
            adapter.submitList(list)
            _binding?.toolbarRecyclerView?.adapter = adapter
        }
        viewModel?.events?.observe(viewLifecycleOwner) {
            if (it.isEmpty()) {
                // An empty event list swaps in a one-item empty-state adapter instead of the event
                // adapter.
                val adapter = EmptyStateAdapter {}
                adapter.submitList(
                    mutableListOf(
                        EmptyStateData(
                            title = "No events.",
                            message = "No events data was found. Please check your filters and try again."
                        )
                    )
                )
                _binding?.recyclerView?.adapter = adapter
            }
            else {
                val adapter = SoccerEventAdapter { selectedItem ->
                    when (selectedItem.gameStatus) {
                        "SCHEDULED" -> {
                            // Only scheduled events whose start has not passed book a reminder;
                            // past ones do nothing on click.
                            if (!isPastDate(selectedItem.dateStart)) {
                                parentActivity()?.showNotification("Program reminder set successfully for ${selectedItem.game} at ${format(selectedItem.dateStart, "yyyy-MM-dd HH:mm:ss")}.")
                                Timber.v("Time ${selectedItem.dateStart}")
                                // Find a channel against call letters
                                val channelId = SharedManager.safeChannels().find {
                                    it.callLetter == selectedItem.channelId
                                }?.let { it.id.toString() }

                                // Save reminder locally
                                val data = Bundle()
                                data.putString("_type", "SOCCER_REMINDER")
                                data.putString("_id", selectedItem.id.toString())
                                data.putString("_channel_id", channelId)
                                data.putString("_title", selectedItem.game)
                                data.putString("_message", selectedItem.eventlongdesc)
                                // One id is shared by the scheduled alarm and the saved record so
                                // the two refer to the same reminder.
                                val reminderId = RemindersManager.getReminderId("SOCCER_REMINDER")
                                RemindersManager.startReminder(
                                    context,
                                    selectedItem.dateStart,
                                    data,
                                    reminderId,
                                )
                                // The persisted record keeps the start time in milliseconds, the
                                // short description and the same channel id as the alarm.
                                val reminder = Reminder(
                                    reminderId,
                                    selectedItem.dateStart.time,
                                    null,
                                    mapOf(
                                        "type" to "SOCCER_REMINDER",
                                        "id" to selectedItem.id.toString(),
                                        "title" to selectedItem.game,
                                        "message" to selectedItem.eventshortdesc,
                                        "channel_id" to channelId
                                    )
                                )
                                RemindersManager.saveReminder(reminder)
                            }
                        }
                        "LIVE" -> {
                            // Find a channel against call letters
                            val channel = SharedManager.safeChannels().find { it.callLetter == selectedItem.channelId }
                            // Live events tune the matching channel; without a match the click is
                            // ignored.
                            if (channel != null) {
                                openChannelPlay(channel)
                            }
                        }
                        "PLAYBACK" -> {
                            selectedItem.playbackUrl?.let {
                                // Recorded events open in the player only when their URL starts
                                // with "http"; statuses other than these three are not handled.
                                if (it.startsWith("http")) {
                                    findNavController()
                                        .navigate(
                                            com.syveria.android.tv.R.id.nav_player_fragment,
                                            Bundle().apply {
                                                putString("title", selectedItem.game)
                                                putString("sub_title", selectedItem.eventlongdesc)
                                                putString("media_url", it)
                                                putBoolean("live", false)
                                            }
                                        )
                                }
                            }
                        }
                    }
                }
                adapter.submitList(it)
                _binding?.recyclerView?.adapter = adapter
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A left press on the banner row opens the navigation bar and consumes the key; other keys
        // pass through.
        _binding?.mainRecyclerView?.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                return if (keycodeLeftDpad(event)) {
                    openNavigationBar()
                    true
                } else false
            }
        })
        _binding?.dateRecyclerView?.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                // The date row opens the navigation bar on left only once banners have loaded and
                // are empty, that is, when the banner row is hidden; before banners load, or when
                // there are some, the key passes through.
                return if (keycodeLeftDpad(event) && viewModel?.banners?.isInitialized == true && viewModel?.banners?.value?.isNotEmpty() == false) {
                    openNavigationBar()
                    true
                } else false
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Clearing both listeners here pairs with onResume, so a paused screen never opens the
        // navigation bar.
        _binding?.mainRecyclerView?.setOnKeyInterceptListener(null)
        _binding?.dateRecyclerView?.setOnKeyInterceptListener(null)
    }

    override fun hasNavigationBar(): Boolean {
        // Always reports that this screen has a navigation bar, which the two left-key handlers
        // open.
        return true
    }

}
