/*
 * Serves as the failure callback for cart orders: when a business error wraps a
 * SkinCreateOrderBean, it posts that bean to createOrderResult and returns true.
 */
package com.mirera.module_home.props_mall.skin.cart

import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.exceptions.BusinessException

class CreateOrderErrorHandler(private val model: SkinCartModel) : (Throwable) -> Boolean {
    override fun invoke(it: Throwable): Boolean {
        if (it is BusinessException) {
            val data = it.data
            if (data is BaseBean<*>) {
                val data2 = data.data
                if (data2 is SkinCreateOrderBean) {
                    model.createOrderResult.postValue(data2)
                    return true
                }
            }
        }
        // Any other error shape returns false, so it counts as unhandled.
        return false
    }
}
