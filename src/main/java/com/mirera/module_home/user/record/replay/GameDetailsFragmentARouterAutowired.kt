/*
 * Sets GameDetailsFragment.roomGameId from the fragment's arguments under "key_room_game_id",
 * using the field's current value as the default when the key is absent.
 */
package com.mirera.module_home.user.record.replay

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GameDetailsFragment$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // Needs a GameDetailsFragment with non-null arguments; a null object or arguments throws
        // at the !!.
        val substitute = `object` as GameDetailsFragment?
        substitute!!.roomGameId =
            substitute.getArguments()!!.getLong("key_room_game_id", substitute.roomGameId!!)
    }
}
