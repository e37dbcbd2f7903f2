/*
 * Uploads image files to OSS concurrently. upLoadOss starts one async upload per file inside a
 * coroutineScope. It names each object from the prefix, the file's MD5 and .jpg, and chooses the
 * bucket from Platform.isGoogleLoginAvailable(). Failed uploads are printed and dropped, so the
 * result holds only the keys that uploaded, in input order. upLoadOssResult runs the same work on
 * Dispatchers.IO in GlobalScope and returns the Deferred immediately.
 */
package com.mirera.module_base.ext

import cn.leo.z_logger.logv
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.mirera.module_base.sdk.Platform
import com.mirera.module_frame.utils.MD5Util

import java.io.File

import cn.leo.z_logger.logv
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

suspend fun List<File>.upLoadOss(objNamePrefix: String, ossClient: OSSClient): List<String> {
    val result = coroutineScope {
        // These async blocks inherit the dispatcher of whoever called upLoadOss. upLoadOssResult
        // is what moves them onto IO.
        val uploadDeferredList = map { file ->
            async {
                // Keys depend on content, so identical files under the same prefix map to the same
                // object key.
                val fileMd5 = MD5Util.getFileMd5(file)
                val objectKey = objNamePrefix + fileMd5 + ".jpg"
                val bucket = if (Platform.isGoogleLoginAvailable()) {
                    "demo-bucket-intl"
                } else {
                    "demo-bucket-main"
                }
                val path = file.absolutePath
                val request = PutObjectRequest(bucket, objectKey, path)
                try {
                    val result = ossClient.putObject(request)
                    objectKey to result!!
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }
        // awaitAll preserves the input order. filterNotNull removes the files whose upload failed.
        uploadDeferredList.awaitAll().filterNotNull().map { (objectKey, result) ->
            logv(result.toString())
            objectKey
        }
    }
    return result
}

/**
 * 后台并行上传，返回可等待的上传结果（成功的 objectKey 列表）
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun OSSClient.upLoadOssResult(files: List<File>, objNamePrefix: String): Deferred<List<String>> =
    GlobalScope.async(Dispatchers.IO) { files.upLoadOss(objNamePrefix, this@upLoadOssResult) }
