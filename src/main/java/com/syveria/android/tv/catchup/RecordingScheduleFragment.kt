/*
 * Shows the scheduled catch-up recordings in a single-column D-pad grid, using a
 * CatchupRecordingViewModel built for the SCHEDULE type. onCreate creates the view model, and
 * onViewCreated sets the title, configures the grid and then observes recordingsResponse. Each
 * response switches the activity loader and either shows a bottom notification or passes the list
 * to loadData. loadData swaps the RecyclerView adapter between an empty-state card and a
 * ConcatAdapter of schedule items. Tapping an item opens an option dialog whose first choice
 * cancels that recording and refetches the schedule, and the new list comes back through the same
 * observer.
 */
package com.syveria.android.tv.catchup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadSpanSizeLookup
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.android.sdk.catchup.CatchupRecordingType
import com.syveria.android.sdk.catchup.CatchupRecordingViewModel
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.adapter.EmptyStateAdapter
import com.syveria.android.tv.databinding.ListFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R
import java.util.ArrayList
import timber.log.Timber

class RecordingScheduleFragment : BaseFragment() {

    /**
     * Set in onCreateView and nullable, so every access below goes through a safe call.
     */
    private var _binding: ListFragmentBinding? = null
    /**
     * Scoped to this fragment through ViewModelProvider(this), so the same instance outlives view
     * recreation and configuration changes.
     */
    private var viewModel: CatchupRecordingViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider uses this factory only when no view model exists yet for this owner, so the
        // SCHEDULE type is fixed on first creation.
        val factory = CatchupRecordingViewModel.Factory(CatchupRecordingType.SCHEDULE)
        viewModel = ViewModelProvider(this, factory)[CatchupRecordingViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ListFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding?.title?.text = getString(R.string.catchup_recording_schedule)
        // The grid is configured before observing, so the recycler already has its span count and
        // spacing when the first response arrives.
        setupGridRecyclerView()
        setObservables()
    }

    private fun setObservables() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // recreated views do not stack observers.
        viewModel?.recordingsResponse?.observe(viewLifecycleOwner) {
            when (it) {

                is APIResponse.Loading -> parentActivity()?.blockLoader(true)

                is APIResponse.Failure -> {
                    // Every terminal state turns off the loader, whether it was turned on by
                    // Loading or by the cancel action below.
                    parentActivity()?.blockLoader(false)
                    // The server message is parsed with the response code, and a null result shows
                    // an empty message instead of crashing.
                    notificationBottom("", it.message?.toApiError(it.code)?.message.orEmpty())
                }

                is APIResponse.Exception -> {
                    parentActivity()?.blockLoader(false)
                    notificationBottom("", getString(R.string.common_error_internet))
                }

                is APIResponse.Success -> {
                    parentActivity()?.blockLoader(false)

                    loadData(it.data)
                }
            }
        }
    }

    private fun loadData(recordings: List<EpgProgrammeRecording>) {
        // An empty list replaces the adapter with a single empty-state card and keeps the
        // decoration set up in onViewCreated.
        if (recordings.isEmpty()) {
            // The empty state reacts to nothing when clicked.
            val emptyStateAdapter = EmptyStateAdapter { }
            emptyStateAdapter.submitList(
                listOf(
                    EmptyStateData(
                        listMessage = getString(R.string.catchup_recording_schedule_empty),
                        title = getString(R.string.catchup_recording_schedule),
                        icon = R.drawable.empty_list
                    )
                )
            )
            _binding?.recyclerView?.adapter = emptyStateAdapter
        } else {
            // Reapplies the no-header grid setup, which first removes old decorations, so repeated
            // loads never stack spacing.
            setupGridRecyclerView(false)
            // Isolated view types stop child adapters from colliding on item view type ids in the
            // shared pool.
            val adapter = ConcatAdapter(
                ConcatAdapter.Config.Builder()
                    .setIsolateViewTypes(true)
                    .build()
            )
            // Click handler for one schedule row, where it is the clicked EpgProgrammeRecording.
            val schedulesAdapter = HomeCatchupScheduleAdapter {
                Timber.v("Recording clicked: ${it.id} and ${it.title}")
                val dialog = OptionDialogFragment()
                val optionTitle = "Schedule Options"
                val optionMessage =
                    "Choose appropriate action for the scheduled program \"${it.title}\" scheduled at ${
                        it.startAt?.let { startAt -> format(startAt, "yyyy-MM-dd HH:mm:ss") }
                    }"
                // Order matters: the selection listener treats index 0 as cancel and any other
                // index as dismiss.
                val actions = listOf(
                    OptionListItem("cancel", "Cancel Recording"),
                    OptionListItem("dismiss", "Dismiss")
                )
                // Options go in through fragment arguments, so they survive recreation of the
                // dialog.
                dialog.arguments = Bundle().apply {
                    putSerializable("type", OptionDialogType.CONFIRM)
                    putString("title", optionTitle)
                    putString("message", optionMessage)
                    putParcelableArrayList("options", ArrayList(actions))
                }
                // The dialog is dismissed for every choice before the position is acted on.
                dialog.setSelectionListener { position ->
                    dialog.dismiss()
                    if (position == 0) {
                        // This loader is only turned off by the observer above, so it stays on
                        // until the refetch delivers a response.
                        parentActivity()?.blockLoader(true)
                        viewModel?.cancelRecordingSchedule(it.ulid.toString()) { response ->
                            notificationBottom(
                                "",
                                response.message ?: "Recording cancelled successfully."
                            )
                            // The refetch emits through recordingsResponse, which runs loadData
                            // again and installs a freshly built adapter.
                            viewModel?.fetchRecordingSchedule()
                        }
                    }
                }
                // The child fragment manager ties the dialog's lifetime to this fragment.
                dialog.show(childFragmentManager, "OptionDialog")
            }
            adapter.addAdapter(schedulesAdapter)
            schedulesAdapter.submitList(recordings)
            _binding?.recyclerView?.requestFocus()
            _binding?.recyclerView?.adapter = adapter
        }
    }

    /**
     * With hasHeader true, position 0 gets the full row and no spacing; with false, every item
     * gets uniform spacing.
     */
    private fun setupGridRecyclerView(
        hasHeader: Boolean = false
    ) {

        val spanCount = 1
        // Converts the 10dp dimension to whole pixels and uses it both between items and, with a
        // header, at the edges.
        val spacing: Int =
            resources.getDimensionPixelOffset(R.dimen.dimen10dp)
        _binding?.recyclerView?.let {
            it.setSpanCount(spanCount)
            /**
             * Horizontal spacing usually only matters for horizontal grids.
             * To keep it simple, here you'll only set a fixed value for the vertical spacing.
             */
            // Add regular spacing after every item, in place of the spacing of an earlier setup
            while (it.itemDecorationCount > 0) it.removeItemDecorationAt(0)
            // Created after clearing earlier decorations, so only one spacing set applies at a
            // time.
            val spacingDecoration = DpadGridSpacingDecoration.create(
                itemSpacing = spacing
            )
            if (hasHeader) {
                // For items that don't need spacing, we need to skip it
                // according to a position that may vary depending on different factors
                spacingDecoration.setSpacingLookup(object : DpadSpacingLookup {
                    override fun shouldApplySpacing(
                        viewHolder: RecyclerView.ViewHolder,
                        itemCount: Int
                    ): Boolean {
                        // Layout position 0 is the header and gets no item spacing.
                        return viewHolder.layoutPosition != 0
                    }
                })
            }
            it.addItemDecoration(spacingDecoration)
            if (hasHeader) {
                // Add edge spacing without spacing between items
                val edgeSpacingDecoration = DpadGridSpacingDecoration.create(
                    itemSpacing = 0,
                    edgeSpacing = spacing
                )
                // Skip spacing for the header
                edgeSpacingDecoration.setSpacingLookup(object : DpadSpacingLookup {
                    override fun shouldApplySpacing(
                        viewHolder: RecyclerView.ViewHolder,
                        itemCount: Int
                    ): Boolean {
                        // Keeps the header flush with the edges as well.
                        return viewHolder.layoutPosition != 0
                    }
                })
                it.addItemDecoration(edgeSpacingDecoration)
                // The header spans the full row
                it.setSpanSizeLookup(object : DpadSpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // With spanCount 1, both branches return 1 here: for example, position 0
                        // returns getSpanCount(), which is 1.
                        return if (position == 0) it.getSpanCount() else 1
                    }
                })
            }
        }
    }

    /**
     * This screen is shown without the navigation bar.
     */
    override fun hasNavigationBar(): Boolean {
        return false
    }
}
