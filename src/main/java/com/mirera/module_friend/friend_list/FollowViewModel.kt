/*
 * Sends follow and unfollow requests by user id and passes both responses through getResult into
 * one LiveData.
 */
package com.mirera.module_friend.friend_list

import androidx.lifecycle.MutableLiveData

import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_friend.net.Apis

class FollowViewModel : BaseViewModel<Apis>() {

    fun fetchFollowState(userId: String) {
        getResult(api.followUser(userId), followStateLiveData)
    }

    companion object {
        /**
         * It is held in the companion, so all instances share this one LiveData.
         */
        val followStateLiveData = MutableLiveData<FollowStateBean>()
    }

    fun unfollow(userId: String) {
        getResult(api.unfollowUser(userId), followStateLiveData)
    }
}
