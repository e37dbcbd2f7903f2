package com.mirera.module_base.update

import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.net.DownloadApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads a file to [DownloadHelper.getFileForUrl], resuming from the bytes already saved; the listener is called
 * on Dispatchers.IO.
 */
open class DownloadViewModel : BaseViewModel<DownloadApi>() {

    /** A logging interceptor would read the whole body before it is written to disk. */
    override fun isLoggingEnabled(): Boolean = false

    suspend fun download(url: String, listener: OnDownloadListener) = withContext(Dispatchers.IO) {
        val downloaded = DownloadHelper.readDownloadedSize(url) ?: 0L
        val body = try {
            api.downloadFile("bytes=$downloaded-", url).execute().takeIf { it.isSuccessful }?.body()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        DownloadHelper.writeResponseBodyToDisk(body, url, listener)
    }
}
