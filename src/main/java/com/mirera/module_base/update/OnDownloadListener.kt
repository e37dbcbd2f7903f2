/*
 * Callbacks that writeResponseBodyToDisk invokes as a download starts, progresses, succeeds or
 * fails.
 */
package com.mirera.module_base.update

import java.io.File

interface OnDownloadListener {
    fun onStart()
    fun onProgress(progress: Long, total: Long)
    fun onSuccess(file: File)
    fun onFailed()
}
