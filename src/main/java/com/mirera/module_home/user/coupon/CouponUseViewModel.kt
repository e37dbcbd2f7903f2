/*
 * Fetches a coupon's QR image on the IO dispatcher and posts either a cache file or null to
 * qrCodeFile.
 */
package com.mirera.module_home.user.coupon

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_home.net.Apis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * 核销码: the coupon's QR image (/wx/shop/company/bag/qc) streamed into the cache; null when it could not be fetched.
 */
class CouponUseViewModel : BaseViewModel<Apis>() {

    val qrCodeFile = MutableLiveData<File?>()

    fun getQrCode(code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val file = try {
                val response = api.getQrCode(code).execute()
                // The body is saved only for a successful response whose content type is image;
                // any other reply yields null. The file name contains the code, so fetching the
                // same code again overwrites the file.
                response.body()?.takeIf { response.isSuccessful && it.contentType()?.type == "image" }?.byteStream()?.use { input ->
                    File(ContextManager.context.cacheDir, "coupon_qr_$code.png").also { f -> f.outputStream().use { input.copyTo(it) } }
                }
            } catch (e: Exception) {
                // Network and file errors also post null.
                null
            }
            qrCodeFile.postValue(file)
        }
    }
}
