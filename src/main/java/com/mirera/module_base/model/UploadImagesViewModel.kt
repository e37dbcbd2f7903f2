/*
 * Compresses picked images, uploads them to Alibaba Cloud OSS under a per-environment, per-day key
 * prefix using STS credentials fetched with the login token, and posts the URL list. All work runs
 * on Dispatchers.IO inside viewModelScope. loadingLiveData is raised before compression and
 * lowered, with a toast, on each failure path. uploadResult is posted only when every compressed
 * file yields a non-empty URL.
 */
package com.mirera.module_base.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.mirera.module_base.R
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.ListBean
import com.mirera.module_base.ext.ServiceTime
import com.mirera.module_base.ext.upLoadOssResult
import com.mirera.module_base.net.Apis
import com.mirera.module_base.sdk.Platform
import com.mirera.module_base.test.DevEnvironmentEnum
import com.mirera.module_base.test.EnvManager
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.waitFor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import top.zibin.luban.Luban
import com.mirera.module_frame.ext.formatDate
import com.mirera.module_frame.utils.getRealPath

class UploadImagesViewModel : BaseViewModel<Apis>() {
	@JvmField
	val uploadResult: MutableLiveData<ListBean<String>> = MutableLiveData()

	fun uploadImage(pathList: List<String>) {
		viewModelScope.launch(Dispatchers.IO) {
			// Resolve each non-empty path to a real file path
			val formattedPathList = pathList.filter {
				it.isNotEmpty()
			}.map {
				getRealPath(it)
			}

			loadingLiveData.postValue(true)

			// Paths rejected by shouldCompress pass through uncompressed, so GIFs are kept as they
			// are; any exception becomes null and takes the failure path below.
			val listFile = try {
				Luban.with(ContextManager.getContext()).load(formattedPathList).filter(::shouldCompress).get()
			} catch (e: Exception) {
				e.printStackTrace()
				null
			}
			if (listFile == null) {
				loadingLiveData.postValue(false)
				showToast(R.string.base_upload_image_failed)
				return@launch
			}


			val token = LoginManager.instance.getToken()
			// A null environment counts as DEV, giving "dev"; an environment missing from the map
			// falls back to "local".
			val envSuffix = mapOf(
				DevEnvironmentEnum.DEV to "dev",
				DevEnvironmentEnum.TEST to "test",
				DevEnvironmentEnum.PRE to "pre",
				DevEnvironmentEnum.RELEASE to "production",
			)[EnvManager.getCurrentEnv() ?: DevEnvironmentEnum.DEV] ?: "local"
			// For RELEASE this gives app/production/circle/image/ followed by the yyyyMMdd date
			// from ServiceTime.nowMillis() and a slash.
			val scopedPrefix = "app/$envSuffix/circle/image/${formatDate(
				ServiceTime.nowMillis(),
				"yyyyMMdd"
			)}/"
			// The login token travels as a query parameter; the provider fetches temporary
			// credentials from this URL.
			val stsUrl = "${EnvManager.getEnvUrl2()}open-server/oss/sts?token=$token"
			val credentialProvider = OSSAuthCredentialsProvider(stsUrl)

			// A backend.url system property, minus any trailing slash, overrides the endpoint;
			// otherwise US-West is chosen when Google login is available, else Shenzhen.
			val ossEndpoint = System.getProperty("backend.url")?.removeSuffix("/") ?: if (Platform.instance.isGoogleLoginAvailable()) "https://oss-us-west-1.aliyuncs.com"
			else "https://oss-cn-shenzhen.aliyuncs.com"

			// The SDK puts an object on an IP endpoint (the backend replacement's) at /<key>, with the Host header of its
			// IP-endpoint setting, which is empty unless set: the replacement's host and port.
			val ossConf = System.getProperty("backend.url")?.let { ClientConfiguration().apply { ipWithHeader = java.net.URI(it).authority } }
			val ossClient = OSSClient(ContextManager.getContext(), ossEndpoint, credentialProvider, ossConf)
			val ossMulUploadCoroutine = ossClient.upLoadOssResult(listFile, scopedPrefix)

			// This scope has its own SupervisorJob, so it is not a child of viewModelScope, though
			// this launch still suspends on await.
			val uploadedUrlList = CoroutineScope(Dispatchers.IO + SupervisorJob()).async {
				waitFor(ossMulUploadCoroutine)
			}.await()

			val successUrlList = uploadedUrlList.filter {
				it.isNotEmpty()
			}

			// Empty URLs mark failed uploads: with 3 files and one failure, 2 successes fail this
			// check and the whole batch is dropped.
			if (successUrlList.size != listFile.size) {
				loadingLiveData.postValue(false)
				showToast(R.string.base_upload_image_failed)
				return@launch
			}

			uploadResult.postValue(
				ListBean(
					successUrlList
				)
			)
		}
	}

	/** gif 不压缩，保留动图 */
	private fun shouldCompress(path: String): Boolean = !path.lowercase().endsWith(".gif")
}
