/*
 * Backs the skin cart screen with a single page that copies the shared SkinViewModel.cachedSkins,
 * and createOrder turns that same list into a buy request. The request hands preOrderData to
 * getResult, while CreateOrderErrorHandler sends failures that carry an order bean to
 * createOrderResult.
 */
package com.mirera.module_home.props_mall.skin.cart

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.props_mall.skin.SkinViewModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.friend.ChooseFriendBean
import com.mirera.module_home.net.Apis

class SkinCartModel : SkinViewModel() {

    val preOrderData = MutableLiveData<SkinCreateOrderBean>()
    val createOrderResult = MutableLiveData<SkinCreateOrderBean>()

    override fun loadPage(page: Int, pageSize: Int): Deferred<BaseBean<*>>? {
        // Pages past the first return null, so the cart is one page.
        if (page != 1) return null
        return viewModelScope.async {
            delay(300)
            // The cart is a single page holding a snapshot of the shared skin list
            val toList = SkinViewModel.cachedSkins.toList()
            BaseBean(data = toList)
        }
    }

    /** 购物车下单：赠送好友时带上 give */
    fun createOrder(friend: ChooseFriendBean?) {
        // Each cached skin becomes one unit, keyed by the chosen term's goods_id, else the skin's
        // goods_id, else 0.
        val buys = SkinViewModel.cachedSkins.map { SkinOrder.SkinOrderBuys(it.select_goods?.goods_id ?: it.goods_id ?: 0L, 1) }
        // Give is set only with a friend; a null userId becomes empty.
        val order = SkinOrder(1, buys.toMutableList(), friend?.let { SkinOrder.SkinOrderGive(it.userId ?: "", "") })
        api.buyOrder(gm.c(order)).getResult(preOrderData, onFailureCallBack = CreateOrderErrorHandler(this))
    }
}
