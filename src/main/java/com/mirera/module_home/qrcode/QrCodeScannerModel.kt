/*
 * Checks a scanned scene string against the logged-in user and then the server. Success is
 * published to resultLiveData and any failure to errorLiveData, both observed by the scanner
 * fragment.
 */
package com.mirera.module_home.qrcode

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.utils.UrlUtil
import com.mirera.module_home.R
import com.mirera.module_home.net.Apis

class QrCodeScannerModel : BaseViewModel<Apis>() {

    val resultLiveData = MutableLiveData<BaseBean<QrCodeBean>>()
    val errorLiveData = MutableLiveData<Throwable>()

    fun checkQrCode(sceneId: String) {
        ((UrlUtil.stringToMap(sceneId))["user_id"])?.let {
            if (it.isNotEmpty() && it != LoginManager.instance.getUserId()) {
                showToast(R.string.home_user_scan_not_this)
                errorLiveData.postValue(Throwable())
                return
            }
        }
        // The whole scene string is sent unchanged as the scene parameter.
        getApi().generateQrCode(scene = sceneId).getResult(
                resultLiveData = resultLiveData,
                onFailureCallBack = {
                    errorLiveData.postValue(it)
                    false
                }
        )
    }

}
