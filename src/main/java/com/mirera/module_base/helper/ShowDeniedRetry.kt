/*
 * Default cancel handler for the denied dialog: it shows the permission hint toast and does not
 * dismiss the dialog.
 */
package com.mirera.module_base.helper

import android.content.DialogInterface
import com.mirera.module_base.R
import com.mirera.module_frame.ext.showToast

class ShowDeniedRetry(private val helper: PermissionHelper) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        helper.showToast(R.string.base_permission_hint)
    }
}
