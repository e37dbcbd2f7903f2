/*
 * Exposes the privacy setting as LiveData on a base view model typed with Apis.
 */
package com.mirera.module_friend.setting

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_friend.net.Apis

class PrivacySettingViewModel : BaseViewModel<Apis>() {
    val settingLiveData = MutableLiveData<PrivacySettingBean>()
}
