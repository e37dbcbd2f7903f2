/*
 * Downloads the update APK described by the shared version config, shows its progress and checks
 * the file's MD5 before the user taps to install it. Data setup starts the download, and the URL
 * and hash are read from the static CheckVersionViewModel.versionConfigLiveData. Download
 * callbacks pass their UI work through lifecycleScope, so it waits for a suitable lifecycle state.
 * A failed download or a failed hash check opens a dialog. If the update is forced, the page
 * finishes; otherwise the user goes on to home or login. Retrying deletes the cached files and
 * starts the download again.
 */
package com.mirera.module_base.update

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.mirera.module_base.R
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.singleClick
import java.io.File
import com.mirera.module_base.ext.formatFileSize
import com.mirera.module_base.ext.showCommonDialog
import com.mirera.module_frame.ext.hideView
import com.mirera.module_frame.ext.navigateToActivity
import com.mirera.module_frame.ext.navigateToFragment

@Route(path = "/base/fragment/update")
class UpdateFragment : BaseVmFragment<CheckVersionViewModel>(R.layout.base_fragment_update) {

    /**
     * Created lazily, so the download view model is built only when startDownloadApk first uses
     * it.
     */
    private val downloadModel by lazy { createViewModel(DownloadViewModel::class.java) }

    /**
     * Assigned in onViewCreated, before the click handler from onInitEvent can ever call it.
     */
    private lateinit var installApkHelper: InstallApkHelper

    /**
     * Chooses the next screen by login state, then finishes this page so it does not stay behind
     * the new one.
     */
    private fun navigateToHomeOrLogin() {
        if (LoginManager.isLoggedIn()) {
            navigateToActivity("/home/activity/main")
        } else {
            navigateToFragment("/home/fragment/login")
        }
        finishPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        installApkHelper = InstallApkHelper(this)
    }

    override fun onInitEvent() {
        requireView().findViewById<TextView>(R.id.tv_complete_tips).singleClick {
            installApkHelper.installApk()
        }
    }


    override fun onInitData() {
        startDownloadApk()
    }

    /**
     * Back does not leave the update flow; it moves the whole task to the background.
     */
    override fun onBackPressed() {
        requireActivity().moveTaskToBack(true)
    }

    // 重写当前页面为非标题栏布局
    override fun usesActionBarLayout() = false


    private fun startDownloadApk() {
        // This value is null if the version check has not filled the shared LiveData, and that
        // case takes the failure branch below.
        val apkBean = CheckVersionViewModel.versionConfigLiveData.value?.os_version
        val apkUrl = apkBean?.apk_url
        val md5 = apkBean?.apk_md5
        if (apkUrl.isNullOrEmpty() || md5.isNullOrEmpty()) {
            showToast(R.string.base_update_get_info_failed)
            navigateToHomeOrLogin()
            return
        }
        // The download starts only once the fragment is at least started.
        lifecycleScope.launchWhenStarted {
            downloadModel.download(apkUrl, object : OnDownloadListener {
                override fun onStart() {
                    updateProgress(0, 0)
                }

                override fun onProgress(downloadSize: Long, fileSize: Long) {
                    updateProgress(downloadSize, fileSize)
                }

                override fun onSuccess(file: File) {
                    // The callback may arrive outside the fragment's lifecycle, so the work is
                    // held until the lifecycle is at least created.
                    lifecycleScope.launchWhenCreated {
                        startInstallApk(file)
                    }
                }

                override fun onFailed() {
                    lifecycleScope.launchWhenCreated {
                        showDownloadFailed(apkBean)
                    }
                }
            })
        }
    }

    /**
     * 更新进度
     */
    private fun updateProgress(downloadSize: Long, fileSize: Long) {
        // The percentage is downloadSize over fileSize; for example, 512 of 1024 bytes gives 0.5 ×
        // 100 = 50. The onStart call passes 0 and 0, and 0f/0 is NaN, which Kotlin's toInt turns
        // into 0.
        lifecycleScope.launchWhenResumed {
            requireView().findViewById<TextView>(R.id.tv_progress)
                .text = "${downloadSize.formatFileSize()}/${fileSize.formatFileSize()}"
            requireView().findViewById<ProgressBar>(R.id.pb_progress)
                .progress = (downloadSize.toFloat() / fileSize * 100).toInt()
        }
    }

    /**
     * 下载失败
     */
    private fun showDownloadFailed(bean: CheckVersionBean?) {
        showCommonDialog(
            getString(R.string.base_update_download_failed),
            confirmTxt = R.string.base_confirm,
            confirmListener = {
                it.dismiss()
                if (bean?.isForceUpdate == true) {
                    finishPage()
                } else {
                    navigateToHomeOrLogin()
                }
            })
    }

    private fun startInstallApk(file: File) {
        val md5 = CheckVersionViewModel.versionConfigLiveData.value?.os_version?.apk_md5
        // Compares the file against the expected hash, then runs the first lambda on a match and
        // the second on a mismatch.
        installApkHelper.checkMd5(file, md5, {
            requireView().findViewById<View>(R.id.tv_complete_tips).hideView()
        }, {
            showCheckMd5FailedDialog()
        })
    }

    private fun showCheckMd5FailedDialog() {
        showCommonDialog(getString(R.string.base_update_apk_verification_failed),
            confirmTxt = R.string.base_update_retry_download,
            confirmListener = {
                it.dismiss()
                deleteApkFiles()
            },
            cancelTxt = R.string.base_cancel,
            cancelListener = {
                it.dismiss()
                if (CheckVersionViewModel.versionConfigLiveData.value?.os_version?.isForceUpdate == true) {
                    finishPage()
                } else {
                    navigateToHomeOrLogin()
                }
            })
    }

    /**
     * Removes both the downloaded APK and its progress file for this URL, then restarts the whole
     * download path, including the missing-info check.
     */
    private fun deleteApkFiles() {
        val apkUrl = CheckVersionViewModel.versionConfigLiveData.value?.os_version?.apk_url
        apkUrl?.also {
            DownloadHelper.getFileForUrl(it).delete()
            DownloadHelper.getProgressFile(it).delete()
        }
        startDownloadApk()
    }

}
