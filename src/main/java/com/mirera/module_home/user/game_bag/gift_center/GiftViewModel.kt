/*
 * Gives gift screens a live-data holder for a BaseBean result, on top of the shared Apis-backed
 * view model.
 */
package com.mirera.module_home.user.game_bag.gift_center

import androidx.lifecycle.MutableLiveData

import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.net.Apis

class GiftViewModel : BaseViewModel<Apis>() {

    val resultLiveData = MutableLiveData<BaseBean<Any>>()


}
