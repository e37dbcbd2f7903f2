/*
 * Dialog handler that closes the dialog and opens this app's details page in system settings,
 * where permissions can be changed.
 */
package com.mirera.module_base.helper

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.mirera.module_frame.ext.ContextManager

class OpenAppSettings(private val helper: PermissionHelper) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        it.dismiss()
        val activity = helper.getFragmentActivity()
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package name comes from ContextManager's context, not from the activity.
        val uri: Uri = Uri.fromParts("package", ContextManager.getContext().getPackageName(), null)
        intent.data = uri
        // Request code 110 lets the activity recognise the return from settings in
        // onActivityResult.
        activity.startActivityForResult(intent, 110)
    }
}
