/*
 * Copies route arguments into a CouponListFragment's annotated fields when ARouter injects it.
 * Each key falls back to the field's current value, so a missing argument leaves the field's
 * default in place.
 */
package com.mirera.module_home.qrcode.coupon

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CouponListFragment$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CouponListFragment
        // The arguments Bundle is asserted non-null, so injecting a fragment created without one
        // throws.
        substitute.qrCodeType = substitute.arguments!!.getInt("key_home_qr_code_type", substitute.qrCodeType)
        substitute.storeId = substitute.arguments!!.getLong("key_store_id", substitute.storeId)
        substitute.roomId = substitute.arguments!!.getLong("key_home_qr_code_room_id", substitute.roomId)
        substitute.qrCodeScene = substitute.arguments!!.getString("key_home_qr_code_scene", substitute.qrCodeScene)
    }
}
