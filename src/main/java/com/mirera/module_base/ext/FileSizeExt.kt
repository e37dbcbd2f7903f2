/*
 * Divides by 1024 until the size is under 1024 or the unit reaches GB. Examples: 500 gives 500B,
 * 1536 gives 1.5KB. Negative sizes give 0B, and very large sizes stay in GB.
 */
package com.mirera.module_base.ext

import java.util.Locale

/**
 * 文件大小文本：B、KB、MB、GB
 */
fun Long.formatFileSize(): String {
    val units = arrayOf("B", "KB", "MB", "GB")
    var size = if (this < 0) 0.0 else toDouble()
    var i = 0
    while (size >= 1024 && i < units.size - 1) {
        size /= 1024
        i++
    }
    return if (i == 0) "${size.toLong()}${units[i]}" else String.format(Locale.getDefault(), "%.1f%s", size, units[i])
}
