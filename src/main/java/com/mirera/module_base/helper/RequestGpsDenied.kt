/*
 * Dialog handler that closes the dialog and reports to the helper that GPS was declined.
 */
package com.mirera.module_base.helper

import android.content.DialogInterface

class RequestGpsDenied(private val helper: GpsPermissionHelper) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        it.dismiss()
        helper.onGpsDenied()
    }
}
