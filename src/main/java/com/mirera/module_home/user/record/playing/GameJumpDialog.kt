/*
 * Dialog that either launches the installed game app or gets it installed, driven by LiveData. The
 * go button checks the installed-package list: if the package is present, it passes the room data
 * from scene to gm.a and dismisses; if not, it opens the Play Store or fetches the game config
 * into GameInfoModel. A config carrying apk_url starts a download on the companion GameJumpModel,
 * whose posted DownloadStatus values drive the progress UI and, on success, the MD5 check. Because
 * that model lives in the companion, a download and its status outlive any single dialog instance.
 */
package com.mirera.module_home.user.record.playing

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import androidx.core.net.toUri
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.dialog.BaseVmDialogFragment
import com.mirera.module_base.sdk.Platform
import com.mirera.module_base.test.DevEnvironmentEnum
import com.mirera.module_base.test.EnvManager
import com.mirera.module_base.update.CheckVersionBean
import com.mirera.module_base.update.DownloadStatus
import com.mirera.module_base.update.InstallApkHelper
import com.mirera.module_base.update.OnDownloadListener
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.utils.UrlUtil
import com.mirera.module_home.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 跳转游戏弹窗
 */
class GameJumpDialog(val scene: String = "") : BaseVmDialogFragment<GameInfoModel>(R.layout.home_dialog_jump_game) {

    /**
     * Created in onViewCreated; it must be set before a Success status arrives, since
     * onDownloadStatus uses it.
     */
    lateinit var installApkHelper: InstallApkHelper
    /**
     * Package name to look for, chosen by environment: RELEASE adds no suffix, TEST adds ".test",
     * PRE adds ".pre" and any other environment adds ".dev", so in TEST the dialog looks for the
     * base name plus ".test".
     */
    private val gameApkPkgName by lazy {
        val suffix = when (EnvManager.getCurrentEnv()) {
            DevEnvironmentEnum.RELEASE -> ""
            DevEnvironmentEnum.TEST -> ".test"
            DevEnvironmentEnum.PRE -> ".pre"
            else -> ".dev"
        }
        "com.sndpone.bailangsha${suffix}"
    }

    companion object {
        /**
         * One instance shared by every dialog, so its downloadStatus value persists across dialogs
         * and a reopened dialog re-observes the latest status.
         */
        private val jumpModel = GameJumpModel()

        /**
         * Kept in the companion and given the dialog explicitly; the observer fields below pass
         * this dialog in.
         */
        private fun onDownloadStatus(dialog: GameJumpDialog, status: DownloadStatus?) {
            when (status) {
                is DownloadStatus.NotDownload -> {
                    dialog.updateButtonState()
                }

                is DownloadStatus.Downloading -> {
                    val downloadedBytes = status.downloadedBytes
                    val totalBytes = status.totalBytes
                    // Only the first progress update that finds the button enabled switches to the
                    // progress state; later ticks find it disabled and skip restyling.
                    if (dialog.requireView().findViewById<android.widget.Button>(R.id.btn_go).isEnabled) {
                        dialog.showProgressState()
                    }
                    // Both byte counts are formatted by gm.b and joined with a slash.
                    val progressText =
                        gm.b(downloadedBytes) + "/" + gm.b(
                            totalBytes,
                        )
                    dialog.requireView().findViewById<android.widget.TextView>(R.id.tv_progress).text =
                        progressText
                    // Percentage done, e.g. 512 of 2048 bytes gives 25; for the 0,0 status posted
                    // by onStart, 0f/0f is NaN and toInt turns it into 0, so the bar starts empty
                    // without throwing.
                    dialog.requireView().findViewById<android.widget.ProgressBar>(R.id.pb_progress).progress =
                        ((downloadedBytes.toFloat() / totalBytes.toFloat()) * 100).toInt()
                }

                is DownloadStatus.Success -> {
                    val file = status.file
                    // The MD5 check runs only when the package is not yet installed; the expected
                    // hash comes from the config stored in GameInfoModel.gameInfo by the go
                    // button's success callback, and the lambda reports a failed verification.
                    if (!dialog.isGameInstalled()) {
                        val md5 = GameInfoModel.gameInfo?.apk_md5
                        dialog.installApkHelper.checkMd5(
                            file, md5,
                        ) {
                            dialog.showToast(R.string.base_update_apk_verification_failed)
                        }
                    }
                    // Refreshes the button whether or not the check ran.
                    dialog.updateButtonState()

                }

                is DownloadStatus.Failed -> {
                    dialog.showToast(R.string.base_update_download_failed)
                    // Re-enables the button with the download label so the user can try again.
                    dialog.showDownloadButton()
                }

                null -> {}
            }
        }

        private fun onGameInfoChanged(dialog: GameJumpDialog, info: CheckVersionBean?) {
            // A config without an apk_url, and the null reset at the end of this method, return
            // here without downloading.
            val url = info?.apk_url ?: return
            // Launched in the shared model's scope on the IO dispatcher, so the download keeps
            // running after this dialog is dismissed; each callback uses postValue because it may
            // run off the main thread.
            jumpModel.viewModelScope.launch(Dispatchers.IO) {
                jumpModel.download(
                    url,
                    object : OnDownloadListener {
                        override fun onStart() {
                            jumpModel.downloadStatus.postValue(
                                DownloadStatus.Downloading(
                                    0,
                                    0,
                                ),
                            )
                        }

                        override fun onProgress(downloadedBytes: Long, totalBytes: Long) {
                            jumpModel.downloadStatus.postValue(
                                DownloadStatus.Downloading(
                                    downloadedBytes,
                                    totalBytes,
                                ),
                            )
                        }

                        override fun onSuccess(file: File) {
                            jumpModel.downloadStatus.postValue(DownloadStatus.Success(file))
                        }

                        override fun onFailed() {
                            jumpModel.downloadStatus.postValue(DownloadStatus.Failed)
                        }
                    },
                )
            }
            // Clears the config right after starting the download; the observer then receives null
            // and returns early, so observing this LiveData again does not start a second
            // download.
            dialog.getModel().gameInfoLiveData.value = null
        }
    }

    /**
     * Wraps the companion handler with this dialog; registered in initView with the dialog as
     * lifecycle owner.
     */
    private val downloadStatusObserver = Observer<DownloadStatus> { status ->
        onDownloadStatus(this, status)
    }

    private val checkVersionObserver = Observer<CheckVersionBean?> { info ->
        onGameInfoChanged(this, info)
    }

    override fun initListener() {
        requireView().findViewById<View>(R.id.iv_close).setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Debounce: a click within 800 ms of the previous one on the same view is ignored
            // unless the view is Checkable.
            if (currentTimeMillis - it.getClickTime() > 800 || it is Checkable) {
                it.setClickTime(currentTimeMillis)
                (it as ImageView)
                dismiss()
            }
        }
        requireView().findViewById<android.widget.Button>(R.id.btn_go).setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getClickTime() > 800 || it is Checkable) {
                it.setClickTime(currentTimeMillis)
                it as android.widget.Button
                if (isGameInstalled()) {
                    // Without a scene the call gets a fixed argument; a false result shows the
                    // toast.
                    if (scene.isEmpty()) {
                        if (!gm.a(
                                requireActivity(),
                                "0",
                            )
                        ) {
                            showToast("未发现可跳转对象")
                        }
                    } else {
                        // scene is read as a query string: room_id is required, pwd defaults to
                        // empty, and enter_type defaults to 1 when absent or not an integer, e.g.
                        // "room_id=5&enter_type=x" gives room 5, an empty password and entrance 1.
                        val queryMap = UrlUtil.instance.parseQuery(scene)
                        val roomId = queryMap["room_id"]
                        val password = queryMap["pwd"] ?: ""
                        if (roomId == null) {
                            showToast(R.string.home_qr_code_decode_failed)
                        } else {
                            val entrance = queryMap["enter_type"]?.toIntOrNull() ?: 1
                            if (!gm.a(
                                    requireContext(),
                                    roomId,
                                    password,
                                    entrance,
                                )
                            ) {
                                showToast("未发现可跳转对象")
                            }
                        }
                    }
                    // Dismissed after any launch attempt on the installed path, including failed
                    // ones that showed a toast.
                    this@GameJumpDialog.dismiss()
                } else {
                    // When Google login is available, the store page is opened instead of
                    // downloading the APK in-app.
                    if (Platform.instance.isGoogleLoginAvailable()) {
                        context?.let {
                            try {
                                // The store link uses the package name without the environment
                                // suffix.
                                val marketUri = "market://details?id=com.sndpone.bailangsha".toUri()
                                val marketIntent = Intent(
                                    Intent.ACTION_VIEW,
                                    marketUri,
                                )
                                marketIntent.setPackage("com.android.vending") // 只通过Google Play打开
                                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                it.startActivity(marketIntent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                it.showToast("please install google play!")
                            }
                        }
                    } else {
                        // Disables the button first, so repeat taps cannot start another config
                        // request while this one runs.
                        showProgressState()
                        getModel().run {
                            // The result goes into gameInfoLiveData, whose observer starts the
                            // download; the success callback also keeps it in the companion for
                            // the later MD5 check.
                            getResult(
                                api.getConfig("64"),
                                gameInfoLiveData,
                                onSuccessCallBack = { GameInfoModel.gameInfo = it },
                            )
                        }
                    }

                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the installed state each time the dialog resumes, e.g. after returning from an
        // installer.
        updateButtonState()

    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        installApkHelper = InstallApkHelper(this)
    }

    override fun initView() {
        // Both observers are tied to this dialog's lifecycle; the shared download status may be
        // delivered at once if the model already holds a value.
        jumpModel.downloadStatus.observe(this, downloadStatusObserver)
        getModel().gameInfoLiveData.observe(this, checkVersionObserver)
    }

    override fun initData() {
        updateButtonState()
    }

    override fun getGravity() = android.view.Gravity.CENTER

    /**
     * Installed: ready style with the play label; otherwise the download label via
     * showDownloadButton.
     */
    private fun updateButtonState() {
        if (isGameInstalled()) {
            // 已安装
            showDownloadReady()
            requireView().findViewById<android.widget.Button>(R.id.btn_go)
                .setText(R.string.home_o2o_play)
        } else {
            showDownloadButton()
        }

    }

    /**
     * Scans the full installed-package list for an exact name match on every call.
     */
    private fun isGameInstalled(): Boolean {
        val pkgName = gameApkPkgName
        val packageManager = requireActivity().packageManager
        return packageManager.getInstalledPackages(0).any {
            it.packageName == pkgName
        }
    }

    private fun showDownloadButton() {
        showDownloadReady()
        requireView().findViewById<android.widget.Button>(R.id.btn_go)
            .setText(R.string.home_o2o_download_game)
    }


    /**
     * Passes the progress group to gm.h, greys the button and disables it; onDownloadStatus reads
     * that disabled flag to tell this state is already applied.
     */
    private fun showProgressState() {
        gm.h(requireView().findViewById<View>(R.id.group_progress))
        requireView().findViewById<android.widget.Button>(R.id.btn_go)
            .setBackgroundResource(R.drawable.home_ic_btn_o2o_download_gray)
        requireView().findViewById<android.widget.Button>(R.id.btn_go)
            .setTextColor(gm.c(R.color.base_gray_7A))
        requireView().findViewById<android.widget.Button>(R.id.btn_go)
            .setText(R.string.home_o2o_play)
        requireView().findViewById<android.widget.Button>(R.id.btn_go).isEnabled = false
    }

    /**
     * Undoes showProgressState's styling and re-enables the button; the label is left to the
     * callers.
     */
    private fun showDownloadReady() {
        gm.d(requireView().findViewById<View>(R.id.group_progress))
        requireView().findViewById<android.widget.Button>(R.id.btn_go)
            .setBackgroundResource(R.drawable.home_ic_btn_o2o_download)
        requireView().findViewById<android.widget.Button>(R.id.btn_go)
            .setTextColor(gm.c(R.color.base_yellow_7f5541))
        requireView().findViewById<android.widget.Button>(R.id.btn_go).isEnabled = true
    }

}
