package com.mirera.module_home.props_mall.skin.cart

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.props_mall.skin.SkinViewModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class SkinCartModel : SkinViewModel() {

    val preOrderData = MutableLiveData<SkinCreateOrderBean>()
    val createOrderResult = MutableLiveData<SkinCreateOrderBean>()

    /**
     * Only page 1 yields a result and every other page returns null, so the whole cart always
     * arrives as a single page.
     */
    override fun loadPage(page: Int, pageSize: Int): Deferred<BaseBean<*>>? {
        if (page != 1) return null
        return viewModelScope.async {
            delay(300)
            // The cart is a single page holding a snapshot of the shared skin list
            val toList = SkinViewModel.cachedSkins.toList()
            BaseBean(data = toList)
        }
    }
}
