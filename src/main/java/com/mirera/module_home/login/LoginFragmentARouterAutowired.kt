package com.mirera.module_home.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Autowired helper for LoginFragment
 *
 * DO NOT EDIT!!!
 */
class `LoginFragment$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LoginFragment
        substitute.hasBack = substitute.arguments!!.getBoolean("key_has_back", substitute.hasBack)
    }
}
