/*
 * Supplies pages of gift-center log entries to the shared list view model. It calls the gift log
 * when giveMode is set and the skin log otherwise, and filters both by the chosen type number.
 */
package com.mirera.module_home.user.game_bag.gift_center

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.net.Apis
import kotlinx.coroutines.Deferred

class GiftCenterViewModel : BaseListViewModel<Apis, GiftCenterBean>() {
    /**
     * requestPage reads both fields on every call, so a change affects only the pages requested
     * afterwards.
     */
    var typeFilter: GiftCenterTypeEnum = GiftCenterTypeEnum.ALL

    var giveMode: Boolean = false

    /**
     * key is the page and pageSize the limit.
     */
    override fun requestPage(key: Int, pageSize: Int): Deferred<BaseBean<*>> {
        return if (giveMode) {
            api.getGiftLog(
                key,
                pageSize,
                typeFilter.type
            )
        } else {
            api.getSkinLog(
                key,
                pageSize,
                typeFilter.type
            )
        }
    }

}
