/*
 * Contract for screens that request runtime permissions. Each screen supplies its activity and a
 * FragmentManager, and gets default behaviour for checking permissions and for showing a denied
 * dialog.
 */
package com.mirera.module_base.helper

import android.app.Dialog
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

interface PermissionHelper {
    companion object

    fun getFragmentActivity(): FragmentActivity

    /** 请求权限用的 FragmentManager（Fragment 自带的 getFragmentManager 为 final，不能用此名） */
    fun getHostFragmentManager(): FragmentManager

    /**
     * By default, cancel shows a toast through ShowDeniedRetry and confirm opens app settings
     * through OpenAppSettings; the returned Dialog may be null.
     */
    fun showPermissionDeniedDialog(
        text: CharSequence, onCancel: (DialogInterface) -> Unit = ShowDeniedRetry(this),
        onConfirm: (DialogInterface) -> Unit = OpenAppSettings(this)
    ): Dialog? = showDeniedDialog(text, onCancel, onConfirm)

    /**
     * Delegates to requestPermissions with the same three arguments.
     */
    fun checkPermission(permissions : Array<String>, onGranted: (() -> Unit), onDenied : ( (Array<String>) -> Unit) ) = requestPermissions(permissions, onGranted, onDenied)
}
