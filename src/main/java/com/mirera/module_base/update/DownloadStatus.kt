/*
 * Models a download as not started, in progress with byte counts, finished with a file, or failed.
 */
package com.mirera.module_base.update

import java.io.File

sealed class DownloadStatus {
    class NotDownload : DownloadStatus()
    class Downloading(val downloadedBytes: Long, val totalBytes: Long) : DownloadStatus()
    class Success(val file: File) : DownloadStatus()
    object Failed : DownloadStatus()
}
