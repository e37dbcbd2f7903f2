/*
 * Keeps ban state in a companion LiveData shared by every instance. loadBanInfo passes the current
 * user's lock-status call and banLiveData to getResult. showBanIfBanned shows a toast and returns
 * true only when the stored value's isBan holds. Otherwise, including when the value is null, it
 * returns false.
 */
package com.mirera.module_base.ban

import androidx.lifecycle.MutableLiveData

import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.net.Apis
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.ext.showToast

/**
 * 禁言
 *
 * 需要的 调取 [showBanIfBanned]
 */
class BanViewModel : BaseViewModel<Apis>() {

    companion object {

        val banLiveData = MutableLiveData<BanBean?>()

        fun showBanIfBanned(): Boolean {
            banLiveData.value?.let {
                if (it.isBan()) {
                    showToast(it.getBanText())
                    return true
                }
            }
            return false
        }
    }

    fun loadBanInfo() {
        getResult(
            api.getSpeakLockStatus(LoginManager.getUserId()),
            banLiveData
        )
    }
}
