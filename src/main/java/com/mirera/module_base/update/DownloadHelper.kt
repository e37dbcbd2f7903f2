/*
 * Saves an HTTP response body to a file in the app's download directory, resuming from a byte
 * count kept in a separate progress file. Both files are named from gm.k(url), and the download
 * file adds the url's suffix, so one url always maps to the same pair of files.
 * writeResponseBodyToDisk reads the saved count and seeks to it. It then copies the body, rewrites
 * the count about once a second, and reports each stage to an OnDownloadListener.
 */
package com.mirera.module_base.update

import android.os.Environment
import android.os.SystemClock
import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.ext.ContextManager
import okhttp3.ResponseBody
import okhttp3.internal.closeQuietly
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile

object DownloadHelper {
    fun getFileForUrl(url: String): File {
        // Suffix is everything after the last dot in the url (the file's extension); with no dot the whole url is used.
        val suffixIndex = url.lastIndexOf(".")
        val suffix = if (suffixIndex == -1) {
            url
        } else {
            url.substring(suffixIndex + 1, url.length)
        }
        // Example: a url ending in app.apk gives suffix apk, so the file is gm.k(url) followed by
        // .apk. The progress file uses the same base name with no suffix.
        val name = "${gm.k(url)}.${suffix}"
        return File(getDownloadDir(), name)
    }

    // Holds the number of bytes already written, so an interrupted download can resume
    fun getProgressFile(url: String): File {
        val name = gm.k(url)
        return File(getDownloadDir(), name)
    }

    /**
     * Returns 0 when no progress file exists and null when the file's text isn't a number. The
     * caller treats null as 0.
     */
    fun readDownloadedSize(url: String): Long? {
        val file = getProgressFile(url)
        if (file.exists().not()) {
            return 0
        }
        return file.readText().toLongOrNull()
    }

    suspend fun writeResponseBodyToDisk(
        body: ResponseBody?,
        url: String,
        listener: OnDownloadListener
    ) {
        if (body == null) {
            listener.onFailed()
            return
        }
        val file = getFileForUrl(url)
        var inputStream: InputStream? = null
        var raf: RandomAccessFile? = null
        try {
            listener.onStart()
            val buffer = ByteArray(4096)
            // contentLength is -1 when the length is unknown. If the file already exists, its
            // length, which the preallocation below may have set, becomes the total instead.
            var fileSize = body.contentLength()
            if (file.exists()) {
                fileSize = file.length()
            }
            var downloadSize = readDownloadedSize(url) ?: 0L
            inputStream = body.byteStream()
            // Mode rwd writes file content to storage synchronously on every write.
            raf = RandomAccessFile(file, "rwd")
            // A saved count at or past the total leaves nothing to resume, so the download starts
            // over. Example: an unknown length gives fileSize -1, so the count resets to 0 and no
            // preallocation happens.
            if (downloadSize >= fileSize) {
                downloadSize = 0
            }
            if (downloadSize == 0L && fileSize >= 0) {
                raf.setLength(fileSize)
            }
            // The body's first byte lands at this offset.
            raf.seek(downloadSize)

            // Starting at 0 makes the first chunk save and report, because elapsedRealtime counts
            // from boot.
            var lastSaveProgressTime: Long = 0
            var readLength: Int
            while (inputStream.read(buffer).also { readLength = it } != -1) {
                raf.write(buffer, 0, readLength)
                downloadSize += readLength
                val currentTimeMillis = SystemClock.elapsedRealtime()
                // Save progress and notify at most once per second
                if (currentTimeMillis - lastSaveProgressTime > 1000) {
                    lastSaveProgressTime = currentTimeMillis
                    val value = downloadSize.toString()
                    gm.a {
                        getProgressFile(url).writeText(value)
                    }
                    listener.onProgress(downloadSize, fileSize)
                }
            }
            getProgressFile(url).writeText(downloadSize.toString())
            getProgressFile(url).delete()
            listener.onProgress(downloadSize, fileSize)
            listener.onSuccess(file)
        } catch (e: Exception) {
            // Any error reports onFailed and keeps the progress file, so a later call resumes from
            // the last saved count.
            e.printStackTrace()
            listener.onFailed()
        } finally {
            inputStream?.closeQuietly()
            raf?.closeQuietly()
        }
    }

    /**
     * Falls back to the internal cache directory when getExternalFilesDir returns null, for
     * example when external storage is unavailable.
     */
    fun getDownloadDir(): File {
        val context = ContextManager.context
        val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        return downloadDir ?: ContextManager.context.cacheDir
    }
}
