/*
 * Copies the key_store_id and key_goods_id Long arguments from the fragment's arguments Bundle
 * into its storeId and goodsId fields. A field keeps its current value when its key is absent. It
 * also fetches ARouter's SerializationService into a field.
 */
package com.mirera.module_business.store.promotion

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `StorePromotionDetailsFragment$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute =
            target as StorePromotionDetailsFragment
        substitute.storeId = substitute.arguments!!.getLong(
            "key_store_id",
            substitute.storeId
        )
        substitute.goodsId = substitute.arguments!!.getLong(
            "key_goods_id",
            substitute.goodsId
        )
    }
}
