package com.mirera.module_business.store.goods

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_business.net.Apis
import kotlinx.coroutines.Deferred

class StoreGoodsListViewModel : BaseListViewModel() {
    var storeId: Long? = null
    var goodsType: GoodsType? = null

    override fun requestPage(
        page: Any?,
        limit: Int
    ): Deferred<*>? {
        // The page key must be a Number; any other type fails the cast.
        val pageIndex = (page as Number).toInt()
        // Without a store id, or with an unmatched goods type, no page is requested.
        val storeId = this.storeId ?: return null
        when (goodsType) {
            GoodsType.GOODS -> return api<Apis>().getStoreGoodsList(storeId, pageIndex, limit)
            GoodsType.PROMOTION -> return api<Apis>().getCompanyPromotionGoodsList(storeId, pageIndex, limit)
            GoodsType.COUPON -> return api<Apis>().getStoreCouponList(storeId, pageIndex, limit)
        }
        return null
    }
}
