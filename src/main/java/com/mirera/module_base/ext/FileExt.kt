/*
 * Turns a file into a content Uri through the app's FileProvider, whose authority is the package
 * name plus .FileProvider. It grants read access to the named package, or grants nothing when
 * grantTo is empty. It returns null when FileProvider rejects the file with
 * IllegalArgumentException.
 */
package com.mirera.module_base.ext

import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.mirera.module_frame.ext.ActivityExt
import java.io.File

/**
 * FileProvider 地址；grantTo 非空时授予该包读权限（分享、安装）
 */
fun File.toUri(grantTo: String): Uri? = try {
    val context = ActivityExt.application
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.FileProvider", this)
    if (grantTo.isNotEmpty()) context.grantUriPermission(grantTo, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
    uri
} catch (e: IllegalArgumentException) {
    e.printStackTrace()
    null
}
