/*
 * Collects team-creation input in a shared AddCreateBean and submits it through the API. Callers
 * set storeId and fill the bean's fields before calling createTeam. The response is posted to
 * createResult, and a failure's Throwable is posted to error.
 */
package com.mirera.module_home.team.create

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.net.Apis

class TeamCreateViewModel : BaseViewModel<Apis>() {

    var storeId: Long = 0

    // results
    val createResult: MutableLiveData<BaseBean<TeamCreateBean>> = MutableLiveData()
    val saveResult = MutableLiveData<BaseBean<Any>>()
    val statusResult = MutableLiveData<BaseBean<Any>>()
    val error = MutableLiveData<Throwable>()

    val createBean = AddCreateBean()


    //创建
    fun createTeam() {
        // storeId is copied into the bean only here, so whatever store_id the form held is
        // overwritten at submit time.
        createBean.store_id = storeId
        getResult(api.addTeam(
                createBean.store_id,
                createBean.start_time,
                createBean.end_time,
                createBean.cost,
                createBean.min_limit,
                createBean.max_limit,
                createBean.phone,
                createBean.name,
                createBean.description,
                createBean.security
            ), resultLiveData = createResult, onFailureCallBack = { error.value = it; false })
    }

}
