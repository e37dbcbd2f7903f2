/*
 * Shows a text toast from any coroutine, switching to the main dispatcher first.
 */
package com.mirera.module_frame.ext

import com.hjq.toast.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun toast(msg: CharSequence) {
    withContext(Dispatchers.Main) {
        ToastUtils.show(msg)
    }
}
