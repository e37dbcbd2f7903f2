/*
 * Copies the key_is_card_gift_center boolean from the fragment's arguments into isCardGiftCenter.
 * If the key is absent, the field keeps its current value. It requires a non-null fragment whose
 * arguments are set.
 */
package com.mirera.module_home.user.game_bag.gift_center

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GiftCenterFragment$$ARouter$$Autowired` : ISyringe {
  var serializationService: SerializationService? = null
  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance()
        .navigation(SerializationService::class.java)
    val substitute = target as GiftCenterFragment?
    substitute!!.isCardGiftCenter = substitute.arguments!!
        .getBoolean("key_is_card_gift_center", substitute.isCardGiftCenter)
  }
}
