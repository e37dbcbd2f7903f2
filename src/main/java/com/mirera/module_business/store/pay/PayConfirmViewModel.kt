/*
 * Loads the user's coupons for a store. getResult receives the API's deferred call and couponList,
 * which the confirmation fragment observes.
 */
package com.mirera.module_business.store.pay

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.ListBean
import com.mirera.module_business.net.Apis

class PayConfirmViewModel : BaseViewModel<Apis>() {

    val couponList = MutableLiveData<ListBean<UserCouponBean>>()

    fun getCouponList(storeId: Long) {
        getResult(
            deferred = api.getUserCouponList(storeid = storeId),
            dataLiveData = couponList
        )
    }
}
