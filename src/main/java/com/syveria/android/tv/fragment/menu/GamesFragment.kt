/*
 * Shows a six-column D-pad grid whose contents are chosen by the "type" argument. "games" lists
 * two built-in games opened as dialogs, and "mb-smart-homes" lists three external apps launched by
 * package. The screen title comes from the "title" argument. Each list is hard-coded and wrapped
 * in a fresh AppStoreListAdapter whose click lambda decides what to open, then attached after the
 * grid is configured. Any other type, or missing arguments, leaves the grid without an adapter.
 */
package com.syveria.android.tv.fragment.menu

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.syveria.android.sdk.model.AppStoreMetaModel
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.holder.shared.AppStoreListAdapter
import com.syveria.android.tv.databinding.AppStoreFragmentBinding
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.fragment.BaseFragment

class GamesFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; safe calls make later accesses no-ops.
     */
    private var _binding: AppStoreFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = AppStoreFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        // Elvis binds tighter than ==, so the second branch compares the argument, or "" when it
        // is absent, with "mb-smart-homes"; a missing argument matches neither branch.
        when {
            arguments?.getString("type") == "games" -> initGameApplications()
            arguments?.getString("type") ?: "" == "mb-smart-homes" -> initSmartHomeApplications()
        }
        _binding?.recyclerView?.requestFocus()
    }

    private fun setupUi() {
        // A missing title argument sets the text to null, which leaves the title empty.
        _binding?.title?.text = arguments?.getString("title")
        setupRecyclerView(_binding?.recyclerView)
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun initSmartHomeApplications() {
        val applications = ArrayList<AppStoreModel>()
        // Ids 1 to 3 only label items; this list's click handler never reads them.
        val smartVdb = AppStoreModel(
            id = 1,
            name = "Smart VDB",
            meta = AppStoreMetaModel(
                version = "",
                fileSize = 100,
                appIdentifier = "com.hikvision.hikconnect"
            )
        )
        smartVdb.appDrawableIcon = ContextCompat.getDrawable(requireContext(), R.drawable.mb_smart_vdb)
        applications.add(smartVdb)
        val smartTouch = AppStoreModel(
            id = 2,
            name = "Smart Touch",
            meta = AppStoreMetaModel(
                version = "",
                fileSize = 100,
                appIdentifier = "com.tuya.smartlife"
            )
        )
        smartTouch.appDrawableIcon = ContextCompat.getDrawable(requireContext(), R.drawable.mb_smart_touch)
        applications.add(smartTouch)
        val smartSwitch = AppStoreModel(
            id = 3,
            name = "Smart Switch",
            meta = AppStoreMetaModel(
                version = "",
                fileSize = 100,
                appIdentifier = "com.tinxy"
            )
        )
        smartSwitch.appDrawableIcon = ContextCompat.getDrawable(requireContext(), R.drawable.mb_smart_switch)
        applications.add(smartSwitch)
        val adapter = AppStoreListAdapter { item ->
            item.meta?.appIdentifier?.let { appIdentifier ->
                val launchIntent = activity?.packageManager?.getLaunchIntentForPackage(appIdentifier)
                if (launchIntent != null) {
                    startActivity(launchIntent)
                }
            }
        }
        adapter.replaceList(applications)
        _binding?.recyclerView?.adapter = adapter
    }

    private fun initGameApplications() {
        // The two games differ only by id, which the click handler maps to a dialog tag;
        // appPackageName is set, but the handler does not use it.
        val applications = ArrayList<AppStoreModel>()
        val ticTacToe = AppStoreModel(
            id = 1,
            name = "Tic Tac Toe",
            meta = AppStoreMetaModel(version = "1.0.0", fileSize = 100)
        )
        ticTacToe.appDrawableIcon = ContextCompat.getDrawable(requireContext(), com.syveria.resources.R.drawable.brand_appgallery)
        ticTacToe.appPackageName = "local.game.tic.tac.toe"
        applications.add(ticTacToe)
        val twoZeroFourEight = AppStoreModel(
            id = 2,
            name = "2048",
            meta = AppStoreMetaModel(version = "1.0.0", fileSize = 100)
        )
        twoZeroFourEight.appDrawableIcon = ContextCompat.getDrawable(requireContext(), com.syveria.resources.R.drawable.brand_appgallery)
        twoZeroFourEight.appPackageName = "local.game.2048"
        applications.add(twoZeroFourEight)
        // Id 1 opens the tic-tac-toe dialog and id 2 the board-game dialog; any other id falls
        // through and does nothing.
        val adapter = AppStoreListAdapter { item ->
            if (item.id == 1L) {
                // If the lookup returns null or something that is not a DialogFragment, the safe
                // cast yields null and nothing is shown.
                val dialog = context?.tvApplication()?.findFragment("TicTacGameFragment") as? DialogFragment
                dialog?.apply {
                    // Shown through this fragment's child manager, with the same string used as
                    // the tag as for the lookup, so the dialog belongs to this fragment.
                    show(this@GamesFragment.childFragmentManager, "TicTacGameFragment")
                }
                return@AppStoreListAdapter
            } else if (item.id == 2L) {
                val dialog = context?.tvApplication()?.findFragment("BoardGameFragment") as? DialogFragment
                dialog?.apply {
                    show(this@GamesFragment.childFragmentManager, "BoardGameFragment")
                }
                return@AppStoreListAdapter
            }
        }
        adapter.replaceList(applications)
        _binding?.recyclerView?.adapter = adapter
    }

    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) {
        // The spacing is read from the shared resource module's R, because the plain R in this
        // file refers to the app module.
        val spacingPixels = resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.dimen10dp)
        recyclerView?.setSpanCount(6)
        recyclerView?.addItemDecoration(DpadGridSpacingDecoration.create(spacingPixels))
    }

    override fun hasNavigationBar(): Boolean {
        return false
    }
}
