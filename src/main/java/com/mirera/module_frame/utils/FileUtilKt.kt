/*
 * Turns a path string into a filesystem path by its URI scheme, querying MediaStore's data column
 * for content URIs.
 */
package com.mirera.module_frame.utils

import android.net.Uri
import android.provider.MediaStore
import com.mirera.module_frame.ext.ActivityExt

/**
 * content:// 地址查出文件路径；file:// 去掉协议；其他原样返回
 */
fun getRealPath(path: String): String {
    val uri = Uri.parse(path)
    return when (uri.scheme) {
        "content" -> try {
            // use closes the cursor; no row, a null column, a null cursor or any exception falls
            // back to the input string.
            ActivityExt.application.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: path
        } catch (e: Exception) {
            path
        }
        "file" -> uri.path ?: path
        else -> path
    }
}
