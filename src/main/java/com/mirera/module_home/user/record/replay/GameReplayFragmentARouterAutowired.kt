/*
 * Fills the fragment's gameInfo and gameId from its arguments bundle when the router injects it.
 * gameId keeps its current value when the long key is absent.
 */
package com.mirera.module_home.user.record.replay

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GameReplayFragment$$ARouter$$Autowired` : ISyringe {
  var serializationService: SerializationService? = null

  override fun inject(
    target: Any
  ) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

    target as GameReplayFragment
    target.gameInfo =
        target.arguments!!.getParcelable("key_room_game_info")

    // The field's current value is the default, e.g. 0 when no id was passed; arguments must be
    // non-null here.
    target.gameId =
        target.arguments!!.getLong("key_room_game_id", target.gameId!!)
  }
}
