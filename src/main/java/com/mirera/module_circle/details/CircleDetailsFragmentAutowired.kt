/*
 * Fills CircleDetailsFragment's routed fields from its arguments bundle, reading circle_feed_id
 * and circle_comment_id and keeping each field's current value when its key is absent.
 */
package com.mirera.module_circle.details

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class CircleDetailsFragmentAutowired : ISyringe {
    var serializationService: SerializationService? = null;
    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java);  
        // Any target that is not a CircleDetailsFragment throws at this cast.
        val substitute = target as CircleDetailsFragment
        substitute.feedId =
            substitute.arguments!!.getString("circle_feed_id", substitute.feedId)

        substitute.commentId =
            substitute.arguments!!.getString("circle_comment_id", substitute.commentId)

    }
}
