/*
 * Downloads an update file from the download_url argument, shows its progress, and hands the
 * finished file to the install flow. The button has two states: before a download it fetches the
 * file into a file from prepareOutputFile, and once fileDownloadUri is set it reopens the install
 * for that Uri without downloading again. Each ProgressListener callback posts its view work
 * through runOnUiThread, so those callbacks can arrive on any thread. On an error the button and
 * progress bar are reset and the Uri stays null, so the next press starts the download again.
 */
package com.syveria.android.tv.fragment

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.repo.AppUpdateRepository
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.databinding.AppUpdateFragmentBinding
import com.syveria.resources.R
import timber.log.Timber

class AppUpdateFragment : BaseFragment() {

    var binding: AppUpdateFragmentBinding? = null
    /**
     * Null until a download completes, and it decides which branch the button takes.
     */
    var fileDownloadUri: Uri? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AppUpdateFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // A new Countly view is started on every resume, not just on the first display.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("App Update")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Title and subtitle come from arguments, and a missing key leaves the text empty.
        binding?.textTitle?.text = arguments?.getString("title")
        binding?.textSubTitle?.text = arguments?.getString("description")
        // This single repository instance serves both the click handler and all the download
        // callbacks.
        val appUpdateRepository = AppUpdateRepository()
        binding?.btnDownloadUpgrade?.setOnClickListener {
            // When download_url is missing and nothing has been downloaded yet, the press does
            // nothing.
            if (fileDownloadUri != null) {
                appUpdateRepository.openAppInstall(context, fileDownloadUri!!)
            } else arguments?.getString("download_url")?.let { url ->
                binding?.btnDownloadUpgrade?.let { button -> setLoading(button, true) }
                // The same file object is later turned into the install Uri in onTaskComplete.
                val file = appUpdateRepository.prepareOutputFile(context)
                appUpdateRepository.downloadFile(url, file, object : ProgressListener {
                    override fun onTaskStart() {
                        // If the fragment has lost its activity, this progress update is simply
                        // dropped.
                        activity?.runOnUiThread {
                            binding?.progressBar?.visibility = View.VISIBLE
                        }
                    }

                    override fun onTaskProgressUpdate(progress: Int) {
                        activity?.runOnUiThread {
                            // Animated progress needs API 24 or higher, and older versions set the
                            // value directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                binding?.progressBar?.setProgress(progress, true)
                            } else binding?.progressBar?.progress = progress
                        }
                    }

                    override fun onTaskComplete() {
                        activity?.runOnUiThread {
                            binding?.btnDownloadUpgrade?.text = getString(R.string.app_install_update)
                            binding?.btnDownloadUpgrade?.let { button -> setLoading(button, false) }
                            Timber.v("File downloaded: ${file.path}")
                            val uri = appUpdateRepository.getUriFromFile(
                                requireContext(),
                                file.path
                            )
                            // The Uri is stored before opening the installer, so a later press
                            // goes straight to install.
                            fileDownloadUri = uri
                            appUpdateRepository.openAppInstall(context, uri)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        throwable.printStackTrace()
                        activity?.runOnUiThread {
                            binding?.btnDownloadUpgrade?.let { button -> setLoading(button, false) }
                            // Hides the bar but keeps its space in the layout, so the screen does
                            // not shift.
                            binding?.progressBar?.visibility = View.INVISIBLE
                            notificationBottom("", getString(R.string.app_update_download_failed, throwable.message))
                        }
                    }
                })
            }
        }
    }

    override fun hasNavigationBar(): Boolean {
        return false
    }

}
