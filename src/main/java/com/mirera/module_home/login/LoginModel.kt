/*
 * Holds login results as observable loginData in a view model typed with Apis.
 */
package com.mirera.module_home.login

import androidx.lifecycle.MutableLiveData

import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_home.net.Apis

class LoginModel : BaseViewModel<Apis>() {
    val loginData = MutableLiveData<LoginBean>()
}
