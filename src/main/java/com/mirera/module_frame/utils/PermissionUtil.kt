/*
 * Runtime permission helper built around a headless fragment. FragmentCallback holds the Result
 * listener, the requested permissions and requestTime; it receives the system's permission result
 * and the return from the app settings screen, and reports onSuccess or onDenied. Request code 110
 * links the request, the settings launch and both results. A denial that arrives less than 300 ms
 * after requestTime takes the rationale path: a settings dialog, or a direct onDenied for a
 * RationaleResult. The companion checks one permission and loads its group label.
 */
package com.mirera.module_frame.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionGroupInfo
import android.content.pm.PermissionInfo
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.mirera.module_frame.R

class PermissionUtil(val mActivity: FragmentActivity, val mFragmentManager: FragmentManager) {
    /**
     * onDenied receives only the still-denied permissions after the settings screen, but the whole
     * requested set on the other paths, and that set may be null.
     */
    interface Result {
        fun onSuccess()
        fun onDenied(permissions: Array<String>?)

    }

    class FragmentCallback : Fragment() {

        var result: Result? = null
        /**
         * Rechecked after returning from settings and used to build the rationale text; it must be
         * non-null when a fast denial arrives, because that path uses !!.
         */
        var permissions: Array<String>? = null
        /**
         * An elapsedRealtime timestamp; it has to be set when the request starts for the 300 ms
         * comparison to work.
         */
        var requestTime: Long = 0
        /**
         * A RationaleResult gets onDenied at once with no dialog; any other Result sees a
         * non-cancelable dialog whose buttons open app settings or report the denial.
         */
        fun showRationale(message: String) {
            val result: Result? = this.result
            if (result is RationaleResult) {
                result.onDenied(this.permissions)
                return
            }
            AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.base_permission_dialog_granted)) { di, which -> openAppSettings(di, which) }
                .setNegativeButton(getString(R.string.base_permission_dialog_denied)) { di, which -> onDenyClicked(di, which) }
                .create()
                .show()
        }

        fun onDenyClicked(di: DialogInterface?, which: Int) {
            // Reports the whole requested set, not only the denied ones; result must be non-null
            // here because of !!.
            result!!.onDenied(this.permissions)
        }

        /**
         * Opens this app's system details page; its return arrives in onActivityResult under
         * request code 110.
         */
        fun openAppSettings(di: DialogInterface?, which: Int) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", activity?.packageName, null)
            intent.data = uri
            startActivityForResult(intent, 110)
        }

        /**
         * Detaches and removes the fragment in one transaction; commitAllowingStateLoss lets this
         * run after state was saved, and an unattached fragment is left alone.
         */
        fun removeSelf() {
            if (!isAdded) {
                return
            }
            val fragmentTransaction: FragmentTransaction = requireFragmentManager().beginTransaction()
            fragmentTransaction.detach(this)
            fragmentTransaction.remove(this)
            fragmentTransaction.commitAllowingStateLoss()
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Ignores other request codes and returns early when no listener or permission list is
            // set.
            if (requestCode != 110 || result == null || permissions == null) {
                return
            }
            // The settings screen returns no grant data, so each stored permission is checked
            // again, e.g. CAMERA and RECORD_AUDIO with only CAMERA granted reports onDenied with
            // RECORD_AUDIO alone.
            var hasAllGranted = true
            val deniedPermissions: MutableList<String> = ArrayList()
            for (nowPermission in permissions!!) {
                if (!isPermissionGranted(activity, nowPermission)) {
                    hasAllGranted = false
                    deniedPermissions.add(nowPermission)
                }
            }
            // Only full success removes the fragment; on denial it stays in place.
            if (hasAllGranted) {
                removeSelf()
                result?.onSuccess()
            } else {
                result?.onDenied(deniedPermissions.toTypedArray())
            }
        }

        override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>,
            grantResults: IntArray
        ) {
            var hasAllGranted = true
            // Only results for request code 110 are inspected; for any other code hasAllGranted
            // stays true.
            if (requestCode == 110) {
                for (i in permissions.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        hasAllGranted = false
                        break
                    }
                }
            }
            // With no listener the result is dropped and the fragment is not removed.
            val cbResult = result ?: return
            if (hasAllGranted) {
                removeSelf()
                cbResult.onSuccess()
            } else {
                // A denial less than 300 ms after requestTime leads to the rationale; a slower one
                // reports onDenied with the whole requested set.
                if (SystemClock.elapsedRealtime() - requestTime < 300) {
                    val permissionBlock = StringBuilder()
                    // Collects labels for stored permissions still not granted, e.g. groups
                    // labelled A and B give " [A]  [B] "; an empty label is skipped.
                    for (s in this.permissions!!) {
                        if (!isPermissionGranted(activity, s)) {
                            val groupLabel: String = getPermissionGroupLabel(activity, s)
                            if (groupLabel.isNotEmpty()) {
                                permissionBlock.append(" [").append(groupLabel).append("] ")
                            }
                        }
                    }
                    // Collapse consecutive repeated group labels into one
                    val finalBlock: String = permissionBlock.toString().replace("(\\s\\[.*]\\s)\\1+".toRegex(), "$1")
                    // The string resource takes the collected label block as its format argument.
                    val msg: String = getString(R.string.base_permission_should_show_rationale, finalBlock)
                    showRationale(msg)
                } else {
                    cbResult.onDenied(this.permissions)
                }
            }
        }
    }

    var callback: FragmentCallback? = null

    var permissions: Array<String>? = null

    /**
     * Marker subtype of Result: showRationale gives such a listener onDenied directly instead of
     * showing the settings dialog.
     */
    interface RationaleResult : Result

    /**
     * Being an inner class, it can only be created through a PermissionUtil instance.
     */
    inner class PermissionRequestException(message: String?) : RuntimeException(message)

    companion object {

        /**
         * Below Android M permissions are granted at install, so it returns true; from M on
         * context must be non-null because of !!.
         */
        fun isPermissionGranted(context: Context?, permission: String): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ContextCompat.checkSelfPermission(context!!, permission) == PackageManager.PERMISSION_GRANTED
            } else true
        }

        /**
         * Finds the permission's group and loads its display label; a NameNotFoundException for
         * either lookup leaves the label empty, which the rationale builder skips.
         */
        fun getPermissionGroupLabel(context: Context?, permission: String): String {
            var mLabel: String = ""
            val packageManager: PackageManager = context!!.packageManager
            try {
                val permissionInfo: PermissionInfo = packageManager.getPermissionInfo(permission, 0)
                val groupInfo: PermissionGroupInfo =
                    packageManager.getPermissionGroupInfo(permissionInfo.group ?: "", 0)
                mLabel = groupInfo.loadLabel(packageManager).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return mLabel
        }
    }
}
