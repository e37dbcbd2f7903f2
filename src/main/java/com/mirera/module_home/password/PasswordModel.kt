package com.mirera.module_home.password

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.net.Apis

/**
 * Holds the outcome of the password edit call; BasePasswordFragment passes it to getResult and
 * observes it.
 */
class PasswordModel : BaseViewModel<Apis>() {
    val result = MutableLiveData<BaseBean<Any>>()
}
