/*
 * Copies the route arguments into ReportFragment's three fields, keeping each field's current
 * value when its key is missing.
 */
package com.mirera.module_circle.report

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ReportFragment$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ReportFragment
        substitute.userId = substitute.arguments!!.getString("key_user_id", substitute.userId)
        substitute.circleSourceId = substitute.arguments!!.getString("circle_source_id", substitute.circleSourceId)
        // Read as an Int with the field's current value, 1 by default, as the fallback.
        substitute.circleSourceType = substitute.arguments!!.getInt("circle_source_type", substitute.circleSourceType!!)
    }
}
