/*
 * Sends follow requests and posts each result into followState without a loading indicator.
 * followState lives in the companion object, so all instances and observers share it.
 */
package com.mirera.module_circle.follow

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_circle.net.Apis

class FollowViewModel : BaseViewModel<Apis>() {

    companion object {
        val followState = MutableLiveData<FollowStateBean>()
    }

    fun follow(userId: String) {
        api.followUser(userId).getResult(followState, showLoading = false)
    }

}
