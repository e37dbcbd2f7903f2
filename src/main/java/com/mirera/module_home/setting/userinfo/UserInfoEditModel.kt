/*
 * Sends profile edits to the Apis service and publishes the replies as LiveData. Nickname and
 * gender both use editUserInfo, with type code 1 for nickname and 2 for gender. Avatar uploads are
 * sent as multipart. All three post their reply to updateResult.
 */
package com.mirera.module_home.setting.userinfo

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_home.net.Apis
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class UserInfoEditModel : BaseViewModel<Apis>() {
    val placeholderResult = MutableLiveData<BaseBean<Any>>()
    val updateResult = MutableLiveData<BaseBean<Any>>()
    /**
     * Filled by UserConsumeFragment.loadCurrentUser with what each edit costs.
     */
    val consumeInfo = MutableLiveData<EditUserConsumeBean>()


    /**
     * 更新用户昵称
     * @param nickname String 新昵称
     */
    fun updateNickname(nickname: String) {
        getResult(api.editUserInfo(1, nickname),
            resultLiveData = updateResult
        )
    }

    /**
     * 更新性别
     * @param gender GenderEnum 性别枚举
     */
    fun updateGender(gender: GenderEnum) {
        getResult(api.editUserInfo(2, gender.code.toString()),
            resultLiveData = updateResult
        )
    }

    fun uploadHeadImg(path: String) {
        val file = File(path)
        api.updateIcon(MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull())))
            .getResult(resultLiveData = updateResult)
    }
}
