/*
 * Declares a Retrofit download whose Range header allows resuming; @Streaming keeps the body
 * unbuffered so the caller reads it incrementally.
 */
package com.mirera.module_base.net

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApi {
    /**
     * 文件下载，支持断点续传
     *
     * @param range     下载起始位置
     * @param fileUrl   文件地址
     */
    @Streaming
    @GET
    fun downloadFile(@Header("Range") range: String,
                     @Url fileUrl: String): Call<ResponseBody>

}
