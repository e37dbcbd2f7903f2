package com.mirera.module_home.user.coupon

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_home.net.Apis

/**
 * My coupons and cards (/wx/shop/company/bag) by state, and the activation-key redeem of the Me tab.
 */
class CouponListViewModel : BaseListViewModel<Apis, CouponListBean>() {

    // 状态过滤，card_type of every page
    var stateFilter = CouponStateFilterEnum.ALl

    val couponExpandedLiveData = MutableLiveData(false)

    // the Me tab's coupon arrow opens the filter
    val showFilter get() = couponExpandedLiveData

    // true: the list reloads and loads at once
    val refreshEvent = MutableLiveData<Boolean>()

    val couponActiveResult = MutableLiveData<Boolean>()

    val couponActiveSuccess = MutableLiveData<Boolean>()

    override fun requestPage(key: Int, pageSize: Int) =
        api.getCardList(key, pageSize, stateFilter.type)

    /**
     * Redeems an activation key; a redeemed key adds cards, so the list reloads.
     */
    fun couponActive(keys: String) {
        getResult(api.activateKeys(keys), onSuccessCallBack = {
            couponActiveResult.postValue(true)
            couponActiveSuccess.postValue(true)
            refreshEvent.postValue(true)
        }, onFailureCallBack = {
            couponActiveResult.postValue(false)
            false
        })
    }
}
