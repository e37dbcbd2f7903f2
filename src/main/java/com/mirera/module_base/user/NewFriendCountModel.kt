/*
 * Fetches the new friend count from the API and publishes the result through newFriendCount for
 * observers.
 */
package com.mirera.module_base.user

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.NewFriendCountBean
import com.mirera.module_base.net.Apis

class NewFriendCountModel : BaseViewModel<Apis>() {

    //新朋友数量

    val newFriendCount: MutableLiveData<NewFriendCountBean> = MutableLiveData()


    fun fetchNewFriendCount() {
        getResult(
            api.getNewFriendCount(),
            newFriendCount
        )
    }

}
