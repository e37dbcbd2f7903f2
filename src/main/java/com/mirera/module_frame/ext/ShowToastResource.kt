/*
 * Shows a toast from a string resource id from any coroutine, switching to the main dispatcher
 * first.
 */
package com.mirera.module_frame.ext

import androidx.annotation.StringRes
import com.hjq.toast.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun toast(@StringRes msgRes: Int) {
    withContext(Dispatchers.Main) {
        ToastUtils.show(msgRes)
    }

}
