package com.mirera.module_home.team.create

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills the fragment's autowired fields from its arguments; ARouter finds this class by its name.
 */
class `TeamCreateFragment$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as TeamCreateFragment
        substitute.activityId = substitute.arguments!!.getLong("key_activity_id", substitute.activityId)
    }
}
