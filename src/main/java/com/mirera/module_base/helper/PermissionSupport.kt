/*
 * Default permission flows for PermissionHelper. A request skips straight to onGranted when every
 * permission is already held; otherwise it adds a headless callback fragment and asks the system
 * through it. There is also a denial dialog whose two buttons are the only way out, and the
 * location request, which wires the GPS helper's action and rationale into checkPermission.
 */
package com.mirera.module_base.helper

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.os.SystemClock
import com.mirera.module_base.R
import com.mirera.module_base.ext.showCommonDialog
import com.mirera.module_frame.utils.PermissionUtil

// 权限请求码，与 PermissionUtil.FragmentCallback 一致
private const val PERMISSION_REQUEST_CODE = 110

/**
 * PermissionHelper.checkPermission 的默认实现：已全部授予直接 onGranted，否则通过 PermissionUtil 的回调 Fragment 请求
 */
fun PermissionHelper.requestPermissions(permissions: Array<String>, onGranted: () -> Unit, onDenied: (Array<String>) -> Unit) {
    val activity = getFragmentActivity()
    // An empty array also counts as all granted, so onGranted runs at once.
    if (permissions.all { PermissionUtil.isPermissionGranted(activity, it) }) {
        onGranted()
        return
    }
    val callback = PermissionUtil.FragmentCallback().apply {
        result = PermissionResultCallback(onGranted, onDenied)
        this.permissions = permissions
    }
    // The commit is immediate so the fragment is attached before requestPermissions is called on
    // it.
    getHostFragmentManager().beginTransaction().add(callback, PermissionUtil.FragmentCallback::class.java.name).commitNowAllowingStateLoss()
    // The time is stamped with the monotonic clock, so changes to the wall clock do not affect it.
    callback.requestTime = SystemClock.elapsedRealtime()
    callback.requestPermissions(permissions, PERMISSION_REQUEST_CODE)
}

/**
 * PermissionHelper.showPermissionDeniedDialog 的默认实现：说明被拒权限，确认去设置，取消交给 onCancel
 */
fun PermissionHelper.showDeniedDialog(text: CharSequence, onCancel: (DialogInterface) -> Unit, onConfirm: (DialogInterface) -> Unit): Dialog? =
    getFragmentActivity().showCommonDialog(
        text,
        cancelable = false,
        confirmTxt = R.string.base_permission_dialog_granted,
        confirmListener = onConfirm,
        cancelTxt = R.string.base_permission_dialog_denied,
        cancelListener = onCancel
    )

/**
 * 请求定位权限，通过后获取 GPS 定位，结果回到 helper
 */
fun GpsPermissionHelper.checkGpsPermission() {
    // Fine and coarse location are asked for together, and both must be held to skip the request.
    checkPermission(
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
        CheckGpsPermissionAction(this),
        LocationPermissionRationale(this)
    )
}
