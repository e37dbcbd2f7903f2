package com.mirera.module_home.qrcode.coupon

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.net.Apis

class CouponListViewModel : BaseListViewModel() {
    var roomId = 0L

    val resultLiveData = MutableLiveData<BaseBean<Any>>()

    /**
     * The paging key must be an Int, or the cast throws. roomId goes with every page.
     */
    override fun requestPage(page: Any, pageCount: Int) =
        (api as Apis).getUserCouponList((page as Int), pageCount, roomId)

    /**
     * cardType receives the coupon id, and the response is posted to resultLiveData.
     */
    fun useCardBag(scene: String, storeId: Long, cardType: Long) {
        getResult(
            (api as Apis).useBag(scene, storeId, cardType), resultLiveData
        )
    }
}
