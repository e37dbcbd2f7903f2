/*
 * Fills ChooseCityFragment.cityName from the key_city_name string in its arguments, and keeps the
 * current value when that key is missing. The fragment must have arguments, or the !! throws.
 */
package com.mirera.module_sdk.city

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChooseCityFragment$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ChooseCityFragment
        substitute.cityName = substitute.arguments!!
            .getString("key_city_name", substitute.cityName)
    }
}
