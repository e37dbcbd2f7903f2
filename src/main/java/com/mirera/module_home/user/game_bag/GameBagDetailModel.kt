/*
 * Fetches one bag prop's details by id for a detail screen, posting the loaded bean to
 * propsLiveData and any failure Throwable to errorLiveData.
 */
package com.mirera.module_home.user.game_bag

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_home.net.Apis

class GameBagDetailModel : BaseViewModel<Apis>() {

    val propsLiveData = MutableLiveData<GameBagPropsBean>()
    val errorLiveData = MutableLiveData<Throwable>()

    fun loadPropsDetail(id:Long){
        getResult(getApi().getGameBagDetails(id),propsLiveData,onFailureCallBack = {
            errorLiveData.postValue(it)
            false
        })
    }
}
