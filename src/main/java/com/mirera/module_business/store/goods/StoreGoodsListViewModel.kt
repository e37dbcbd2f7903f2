/*
 * Supplies list pages by picking one of three store API calls from goodsType, each given the store
 * id, page and page size.
 */
package com.mirera.module_business.store.goods

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_business.store.details.StoreDetailsBean
import com.mirera.module_business.net.Apis
import kotlinx.coroutines.Deferred

class StoreGoodsListViewModel : BaseListViewModel<Apis, StoreDetailsBean.Group>() {
    var storeId: Long? = null
    var goodsType: GoodsType? = null

    override fun requestPage(
        page: Int,
        limit: Int
    ): Deferred<BaseBean<*>>? {
        val pageIndex = (page as Number).toInt()
        // No store id or no type means no request. For example, PROMOTION with page 2 and limit 20
        // calls getCompanyPromotionGoodsList(storeId, 2, 20).
        val storeId = this.storeId ?: return null
        when (goodsType) {
            GoodsType.GOODS -> return api.getStoreGoodsList(storeId, pageIndex, limit)
            GoodsType.PROMOTION -> return api.getCompanyPromotionGoodsList(storeId, pageIndex, limit)
            GoodsType.COUPON -> return api.getStoreCouponList(storeId, pageIndex, limit)
            null -> {}
        }
        return null
    }
}
