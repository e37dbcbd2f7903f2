/*
 * Starts team-activity requests through getResult and sends each kind of outcome to its own
 * LiveData, so the screen can tell a detail load, a join, a leave and an owner switch apart.
 * Detail loads show loading and put failures on teamDetailErrorLiveData. Join failures go through
 * PayFailedExecutor into payErrorLiveData. The leave and owner-switch calls pass only a result
 * target.
 */
package com.mirera.module_home.team.detail

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.pay.PayFailedExecutor
import com.mirera.module_home.net.Apis

class TeamDetailViewModel : BaseViewModel<Apis>() {
    val teamDetailLiveData = MutableLiveData<TeamDetailBean>()
    val teamDetailErrorLiveData = MutableLiveData<Throwable>()
    val actionResultLiveData = MutableLiveData<BaseBean<Any>>()
    val payResultLiveData = MutableLiveData<BaseBean<Any>>()
    val secondaryResultLiveData = MutableLiveData<BaseBean<Any>>()
    val payErrorLiveData = MutableLiveData<Throwable>()

    /**
     * The failure callback posts the throwable for the screen to observe, then returns false to
     * getResult.
     */
    fun getTeamActivityDetail(id: Long) {
        getResult(
            getApi().getActivityDetail(id),
            dataLiveData = teamDetailLiveData,
            showLoading = true,
            onFailureCallBack = {
                teamDetailErrorLiveData.postValue(it)
                false
            })
    }

    /**
     * The phone and security code go to the server with the activity id. Unlike the detail load,
     * no showLoading flag is passed, and the result lands on payResultLiveData rather than
     * actionResultLiveData.
     */
    fun payWithSecurityCode(id: Long, phone: String, security: String) {
        getResult(
            getApi().joinActivity(id, phone, security),
            resultLiveData = payResultLiveData,
            onFailureCallBack = PayFailedExecutor(payErrorLiveData).onPayFailedCallback
        )
    }

    /** Leaving the team reports on actionResultLiveData. */
    fun exitTeamActivity(id: Long) {
        getResult(getApi().exitActivity(id), resultLiveData = actionResultLiveData)
    }

    /** Handing the organiser role to another member reports on secondaryResultLiveData. */
    fun switchOwner(id: Long, userId: Long) {
        getResult(getApi().switchUser(id, userId), resultLiveData = secondaryResultLiveData)
    }
}
