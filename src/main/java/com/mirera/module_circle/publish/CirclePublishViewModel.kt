/*
 * Holds the publish screen's state: the chosen location, the chosen and reminded friend lists, and
 * a publishResult LiveData. The picture list lives in the companion object, so it outlives each
 * view model and is shared with ItemDragCallBack. onCleared resets it to one empty entry.
 */
package com.mirera.module_circle.publish

import androidx.lifecycle.MutableLiveData

import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.friend.ChooseFriendBean
import com.mirera.module_base.sdk.location.LocationBean
import com.mirera.module_circle.net.Apis

class CirclePublishViewModel : BaseViewModel<Apis>() {
    var location: LocationBean? = null
    var chosenFriends = mutableListOf<ChooseFriendBean>()
    var remindFriends = mutableListOf<ChooseFriendBean>()

    val publishResult = MutableLiveData<BaseBean<Any>>()

    override fun onCleared() {
        super.onCleared()
        // The companion list is not cleared along with the view model, so it is reset here, and
        // postValue makes this safe to call from any thread.
        picList.postValue(mutableListOf(""))
    }

    companion object {
        /**
         * Starts with a single empty string.
         */
        val picList = MutableLiveData<List<String>>(mutableListOf(""))
    }
}
