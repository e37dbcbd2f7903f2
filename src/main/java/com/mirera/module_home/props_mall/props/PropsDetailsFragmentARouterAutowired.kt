/*
 * Injects route arguments into PropsDetailsFragment by looking up the serialization service,
 * casting the target and reading the item under key_props_details. It throws if the target is
 * another type or has no arguments.
 */
package com.mirera.module_home.props_mall.props

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PropsDetailsFragment$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(t: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = t as PropsDetailsFragment
        substitute.propsDetails = substitute.arguments!!
            .getParcelable<PropsMallBean?>("key_props_details")
    }
}
