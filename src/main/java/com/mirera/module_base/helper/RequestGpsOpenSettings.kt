/*
 * Dialog handler that closes the dialog and opens the system location settings from the helper's
 * activity, without reporting anything to the helper.
 */
package com.mirera.module_base.helper

import android.content.DialogInterface
import com.mirera.module_base.sdk.location.openLocationSettings

/**
 * 提示用户去开 GPS
 */
class RequestGpsOpenSettings(private val helper: GpsPermissionHelper) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        it.dismiss()
        helper.getFragmentActivity().openLocationSettings()
    }
}
