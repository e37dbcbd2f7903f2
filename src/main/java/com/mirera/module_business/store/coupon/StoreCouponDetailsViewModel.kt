/*
 * Exposes LiveData for the loaded coupon and for claim results, which the detail screen fills
 * through getResult and observes.
 */
package com.mirera.module_business.store.coupon

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_business.net.Apis

class StoreCouponDetailsViewModel : BaseViewModel<Apis>() {

    val couponDetail = MutableLiveData<StoreCouponDetailsBean>()

    val receiveResult = MutableLiveData<Any>()

}
