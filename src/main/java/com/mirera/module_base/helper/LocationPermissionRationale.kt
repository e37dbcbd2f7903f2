/*
 * Handles denied location permissions by showing the helper's denied dialog with a message naming
 * the app. Dismissing the dialog reports GPS as denied; confirming opens the app settings.
 */
package com.mirera.module_base.helper

import com.mirera.module_base.R
import com.mirera.module_frame.utils.AppUtils

class LocationPermissionRationale(private val helper: GpsPermissionHelper) : (Array<String>) -> Unit {
    override fun invoke(permissions: Array<String>) {
        // The permissions array is not read, so the message is the same for any set of denied
        // permissions.
        val msg = helper.getFragmentActivity().getString(
            R.string.base_permission_hint_location,
            AppUtils.getAppName(helper.getFragmentActivity())
        )
        helper.showPermissionDeniedDialog(msg, LocationPermissionDismissed(helper),
            OpenAppSettings(helper)
        )
    }
}
