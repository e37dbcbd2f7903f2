package com.mirera.module_home.user.game_bag.gift_center

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseListBean

import kotlinx.coroutines.Deferred

class GiftCenterViewModel : BaseListViewModel() {
    var typeFilter: GiftCenterTypeEnum = GiftCenterTypeEnum.ALL

    var giveMode: Boolean = false

    /**
     * query must be a Number; null or any other type makes the cast throw.
     */
    override fun loadPage(query: Any?, page: Int): Deferred<BaseListBean<*>> {
        // giveMode picks the gift log over the skin log; both send typeFilter.type, so GET and
        // GET_GIFT request the same code.
        return if (giveMode) {
            api.getGiftLog(
                (query as Number).toInt(),
                page,
                typeFilter.type
            )
        } else {
            api.getSkinLog(
                (query as Number).toInt(),
                page,
                typeFilter.type
            )
        }
    }

}
