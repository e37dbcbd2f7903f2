/*
 * Adapts two lambdas to PermissionUtil.Result, calling the first on success and the second with
 * the denied permissions.
 */
package com.mirera.module_base.helper

import com.mirera.module_frame.utils.PermissionUtil

class PermissionResultCallback(
    private val successCallback: (() -> Unit),
    private val failureCallback: ((Array<String>) -> Unit)
) : PermissionUtil.Result {
    override fun onDenied(permissions: Array<String>?) {
        // A null array skips failureCallback entirely, so that denial is never reported.
        permissions?.let { failureCallback(permissions) }
    }

    override fun onSuccess() {
        successCallback()
    }

}
