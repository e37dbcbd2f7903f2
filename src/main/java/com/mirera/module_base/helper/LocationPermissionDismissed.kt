/*
 * Dialog button handler that closes the dialog and tells the helper that location access was
 * denied.
 */
package com.mirera.module_base.helper

import android.content.DialogInterface

class LocationPermissionDismissed(private val helper: GpsPermissionHelper) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        it.dismiss()
        helper.onGpsDenied()
    }
}
