/*
 * Checks a downloaded APK's MD5 against an expected value and then opens the system installer for
 * it. checkMd5 stores the file in apkFile, which installApk reads. On API 26 and later, if the app
 * cannot request package installs, the helper launches the unknown-sources settings screen through
 * itself as the ActivityResultContract. An OK result then retries installApk. The launcher is
 * registered in the constructor, so the helper must be created before the fragment reaches
 * STARTED.
 */
package com.mirera.module_base.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.utils.MD5Util
import java.io.File

class InstallApkHelper(val fragment: Fragment) :
    ActivityResultContract<Int, Int>() {
    /**
     * The lazy lookup defers requireActivity until first use, so construction does not need an
     * attached activity.
     */
    val activity by lazy { fragment.requireActivity() }
    var unknownSourcesLauncher: ActivityResultLauncher<Int>? = fragment.registerForActivityResult(
        this
    ) { result ->
        if (result == Activity.RESULT_OK) {
            installApk()
        }
    }
    var apkFile: File? = null

    fun checkMd5(
        apkFile: File,
        md5: String?,
        onSuccess: () -> Unit = {},
        onFailed: () -> Unit = {}
    ): InstallApkHelper {
        // Clearing the field first keeps a failed check from leaving an earlier file to install.
        this.apkFile = null
        // A null or empty md5 shows a toast and returns without calling either callback.
        if (md5.isNullOrEmpty()) {
            showToast(R.string.base_update_get_md5_failed)
            return this
        }
        val apkMd5 = MD5Util.getFileMd5(apkFile)

        // The comparison ignores case. On a mismatch the file is deleted, so it is not reused.
        if (!apkMd5.equals(md5, true)) {
            apkFile.delete()
            onFailed()
            return this
        }

        this.apkFile = apkFile
        onSuccess()

        // onSuccess runs before the installer is opened.
        installApk()
        return this
    }

    fun installApk() {
        var hasInstallPermission = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasInstallPermission = activity.packageManager.canRequestPackageInstalls()
            // Without permission the settings screen opens and nothing installs now; the launcher
            // callback calls installApk again on RESULT_OK.
            if (!hasInstallPermission) {
                unknownSourcesLauncher?.launch(0)
            }
        }

        if (hasInstallPermission) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                // If apkFile is null, the method returns without starting any activity.
                val apkUri = apkFile?.let { gm.a(it, "") } ?: return
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(
                    Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive"
                )
            }
            activity.startActivity(intent)
        }
    }

    /**
     * The input is ignored. The package: uri points the settings screen at this app.
     */
    override fun createIntent(context: Context, input: Int): Intent {
        val packageName = context.packageName ?: ""
        val uri = Uri.parse("package:$packageName")
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri
            )
            else -> Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
        }
    }

    /**
     * Returns the raw result code, which the launcher callback compares with RESULT_OK.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Int {
        return resultCode
    }
}
