/*
 * Pages the user's coupons for one room and posts the result of spending a coupon to
 * resultLiveData, which the fragment observes. roomId is a plain field that the caller sets.
 */
package com.mirera.module_home.qrcode.coupon

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.net.Apis

class CouponListViewModel : BaseListViewModel<Apis, UserCouponBean>() {
    var roomId = 0L

    val resultLiveData = MutableLiveData<BaseBean<Any>>()

    /**
     * roomId goes with every page.
     */
    override fun requestPage(page: Int, pageCount: Int) =
        api.getUserCouponList(page, pageCount, roomId)

    /**
     * cardType receives the selected coupon's id from the fragment.
     */
    fun useCardBag(scene: String, storeId: Long, cardType: Long) {
        getResult(
            api.useBag(scene, storeId, cardType), resultLiveData = resultLiveData
        )
    }
}
