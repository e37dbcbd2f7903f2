/*
 * Fills the fragment's autowired fields from its arguments: inject fetches the serialization
 * service, then reads the two parcelable entries under the keys named by the fragment's Autowired
 * annotations.
 */
package com.mirera.module_home.props_mall.props

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.mirera.module_base.friend.ChooseFriendBean

class `PropsBuyConfirmFragment$$ARouter$$Autowired` : ISyringe{
    var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        with(target as PropsBuyConfirmFragment){

            // Throws if the fragment has no arguments bundle, and a missing key leaves the field
            // null.
            propsBean = target.arguments!!.getParcelable<PropsMallBean>("key_props_details")

            chosenFriend = target.arguments!!.getParcelable<ChooseFriendBean>("friend_choose")
        }
    }

}
