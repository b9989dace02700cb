/*
 * Fetches the store list from the OMS, marks each installed app whose version differs from the
 * store's, and shows the apps in a six-column grid. Picking an app that has a download URL blocks
 * the screen with the loader. The repository then downloads the APK into a file it prepares, and
 * when that ends the loader is lifted and the installer opens on that file's URI. Errors from
 * either call are shown as a notification.
 */
package com.syveria.android.tv.fragment.menu

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.sdk.network.OmsException
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.repo.AppUpdateRepository
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.holder.shared.AppStoreListAdapter
import com.syveria.android.tv.databinding.AppStoreFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The apps the OMS offers; picking one downloads its APK and starts the installer.
 */
class AppStoreFragment : BaseFragment() {

    private var _binding: AppStoreFragmentBinding? = null

    /**
     * A single repository serves the output file, the download and the install URI, so all three
     * refer to the same file.
     */
    private val appUpdateRepository = AppUpdateRepository()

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
        _binding?.title?.setText(R.string.app_store_title)
        _binding?.recyclerView?.setSpanCount(6)
        // Items without meta or without a download URL do nothing when picked.
        val adapter = AppStoreListAdapter { item -> item.meta?.downloadUrl?.let { download(it) } }
        _binding?.recyclerView?.adapter = adapter
        OmsManager.appStore(object : Callback<List<AppStoreModel>> {
            override fun onResponse(call: Call<List<AppStoreModel>>, response: Response<List<AppStoreModel>>) {
                val apps = response.body()
                // markUpdate runs on every item before the list is handed to the adapter, so the
                // rows already carry the update fields. A failed response or a null body shows
                // OmsException's message, or an empty one.
                if (response.isSuccessful && apps != null) adapter.replaceList(apps.onEach { markUpdate(it) })
                else parentActivity()?.showNotification(OmsException(response).message.orEmpty())
            }

            override fun onFailure(call: Call<List<AppStoreModel>>, t: Throwable) {
                parentActivity()?.showNotification(t.message.orEmpty())
            }
        })
        // Focus goes to the grid right away, before the list has arrived.
        _binding?.recyclerView?.requestFocus()
    }

    /** An installed app whose version differs from the store's shows the update marker. */
    private fun markUpdate(app: AppStoreModel) {
        // With no identifier, or no installed package, the item's update fields stay untouched.
        val identifier = app.meta?.appIdentifier ?: return
        // getPackageInfo throws for a package that is not installed; that case becomes null and
        // the method returns.
        val info = try {
            context?.packageManager?.getPackageInfo(identifier, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: return
        app.installedVersion = info.versionName
        // Plain inequality, so an installed version that is older or newer both count. Example:
        // installed "1.2" against store "1.3" gives true; a null versionName against a non-null
        // store version also gives true.
        app.isAppUpdateAvailable = info.versionName != app.meta.version
        app.appUpdateIndicator = app.isAppUpdateAvailable
    }

    private fun download(url: String) {
        // With the fragment detached, no download starts.
        val context = context ?: return
        // The loader blocks input until the download ends, whether it succeeds or fails.
        parentActivity()?.blockLoader(true)
        val file = appUpdateRepository.prepareOutputFile(context)
        appUpdateRepository.downloadFile(url, file, object : ProgressListener {
            override fun onTaskComplete() {
                // Results are moved onto the UI thread before views are touched; when activity is
                // null the result is dropped.
                activity?.runOnUiThread {
                    parentActivity()?.blockLoader(false)
                    // Uses the context captured when the download started, both to build the file
                    // URI and to open the installer.
                    appUpdateRepository.openAppInstall(context, appUpdateRepository.getUriFromFile(context, file.path))
                }
            }

            override fun onError(throwable: Throwable) {
                activity?.runOnUiThread {
                    parentActivity()?.blockLoader(false)
                    parentActivity()?.showNotification(throwable.message.orEmpty())
                }
            }
        })
    }

    override fun hasNavigationBar(): Boolean {
        return false
    }
}
