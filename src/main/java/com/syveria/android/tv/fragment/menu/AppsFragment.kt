/*
 * Shows a six-column D-pad grid of launchable TV apps, with a fixed App Store tile first that
 * opens the in-app store screen instead of launching a package. When the view is created, the grid
 * is configured, the list is built from the package manager's leanback launcher activities, and
 * focus is moved into the grid. Clicks are dispatched by item id: -1 navigates, and any other id
 * launches the item's package name. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.syveria.android.tv.fragment.menu

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.syveria.android.sdk.model.AppStoreMetaModel
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.tv.adapter.holder.shared.AppStoreListAdapter
import com.syveria.android.tv.databinding.AppStoreFragmentBinding
import com.syveria.android.tv.extension.launchApplication
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.resources.R
import timber.log.Timber

class AppsFragment : BaseFragment() {

    private val stateHolder = DpadStateHolder()

    /**
     * Non-null only while the view exists; every access uses safe calls, so a call after
     * onDestroyView does nothing.
     */
    private var _binding: AppStoreFragmentBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = AppStoreFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Span count and spacing are applied before getInstalledApplications attaches the adapter,
        // and focus is requested last so the grid already has items to take it.
        setupUi()
        getInstalledApplications()
        _binding?.recyclerView?.requestFocus()
    }

    private fun setupUi() {
        setupRecyclerView(_binding?.recyclerView)
    }

    /**
     * Builds the whole list in one pass on the calling thread, then attaches a new adapter each
     * time it runs.
     */
    private fun getInstalledApplications() {
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        // The store package and this app's own package are hidden from the grid; if the fragment
        // has no context, the second entry is null and only the store package is skipped.
        val excludedPackages = listOf("com.android.vending", context?.packageName)
        val applications = ArrayList<AppStoreModel>()
        // The id -1 is the marker the click handler checks, so this tile's package name is never
        // launched.
        val appStoreApp = AppStoreModel(
            id = -1,
            name = "App Store",
            meta = AppStoreMetaModel(version = "1.0.0", fileSize = 100)
        )
        appStoreApp.appDrawableIcon =
            ContextCompat.getDrawable(requireContext(), R.drawable.brand_appgallery)
        appStoreApp.appPackageName = "local.app.store.syveria"
        applications.add(appStoreApp)
        // With no attached activity, the grid still shows the App Store tile alone.
        activity?.let { activity ->
            activity.packageManager?.let { pm ->
                val apps = pm.queryIntentActivities(intent, 0)
                // Entries are produced per matching activity, not per package, so a package with
                // two leanback launcher activities appears twice.
                val installedApps = apps.filter { resolveInfo: ResolveInfo ->
                    val packageName = resolveInfo.activityInfo.packageName
                    !excludedPackages.contains(packageName)
                }
                installedApps.forEach { resolveInfo: ResolveInfo ->
                    Timber.v("Installed Application: ${resolveInfo.activityInfo.packageName}")

                    val packageName = resolveInfo.activityInfo.packageName

                    val packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)

                    val appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    // Every installed app shares id 1; only the -1 check matters for click
                    // dispatch.
                    val app = AppStoreModel(
                        id = 1,
                        name = pm.getApplicationLabel(appInfo).toString(),
                    )
                    // Uses the package's TV banner rather than its icon, which is null when the
                    // package declares no banner.
                    app.appDrawableIcon = pm.getApplicationBanner(packageName)
                    app.appPackageName = packageName
                    app.installedVersion = packageInfo.versionName

                    applications.add(app)
                }
            }
        }
        val adapter = AppStoreListAdapter { item ->
            if (item.id == -1L) {
                findNavController().navigate(com.syveria.android.tv.R.id.nav_app_store)
                return@AppStoreListAdapter
            }
            context?.launchApplication(item.appPackageName)
        }
        adapter.replaceList(applications)
        _binding?.recyclerView?.adapter = adapter
    }

    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) {
        val spacingPixels = resources.getDimensionPixelOffset(R.dimen.dimen10dp)
        recyclerView?.setSpanCount(6)
        recyclerView?.addItemDecoration(DpadGridSpacingDecoration.create(spacingPixels))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun hasHeader(): Boolean {
        return false
    }

    override fun hasNavigationBar(): Boolean {
        return false
    }
}
