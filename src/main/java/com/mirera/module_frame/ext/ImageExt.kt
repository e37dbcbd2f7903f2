/*
 * Image helpers: one loads a URL or a drawable into an ImageView, the other copies a file into the
 * shared Pictures collection through MediaStore.
 */
package com.mirera.module_frame.ext

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.mirera.module_frame.image.loadImage
import java.io.File

fun ImageView.setImageUrl(url: String? = null, @DrawableRes drawableRes: Int = 0) =
    loadImage(url, resId = drawableRes.coerceAtLeast(0))

/**
 * 把图片文件存入系统相册（Pictures），成功返回 true
 */
fun File.saveImage(context: Context, displayName: String = name): Boolean = try {
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        // From Android 10 a relative path places the file; earlier versions take an absolute path
        // in the public Pictures directory, which is created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        } else {
            @Suppress("DEPRECATION")
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
            put(MediaStore.Images.Media.DATA, File(dir, displayName).absolutePath)
        }
    }
    val resolver = context.contentResolver
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    // The result is false when the insert or the output stream gives null, and any exception also
    // yields false.
    uri != null && (resolver.openOutputStream(uri)?.use { out -> inputStream().use { it.copyTo(out) }; true } ?: false)
} catch (e: Exception) {
    e.printStackTrace()
    false
}
