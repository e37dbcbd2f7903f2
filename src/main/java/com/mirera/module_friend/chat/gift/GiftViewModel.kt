/*
 * Holds the gift panel's state, and the companion's giftList, selectedGoods and currentTab are
 * shared by every instance and read by the adapter. requestGiftList fills giftList, requestPage
 * serves slices of it without further requests, and giveGift sends the current selection.
 */
package com.mirera.module_friend.chat.gift

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.ext.LockedLiveEvent
import com.mirera.module_friend.net.Apis
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class GiftViewModel : BaseListViewModel<Apis, GiftBean.Goods>() {

    companion object {
        val giftList = LockedLiveEvent<GiftBean>()

        /** 选中的礼物对象  */
        val selectedGoods = LockedLiveEvent<GiftBean.Goods?>()

        /** 切换到当前页  */
        var currentTab = MutableLiveData<Int>(1)
    }

    var pageIndex = 0
    val responseLiveData = MutableLiveData<BaseBean<Any>>()

    fun requestGiftList() {
        // The response lands in the shared giftList, which requestPage needs to be non-null, or it
        // returns null.
        getApi().getGiftGoods(1, 9999).getResult(giftList)
    }

    /** 把选中的礼物按选中的数量送给 userId；失败时重新拉取礼物列表 */
    fun giveGift(userId: String) {
        val goods = selectedGoods.value ?: return
        // A missing item_id is sent as 0 and an unset currentTab as 1.
        getApi().giveGift(userId, goods.item_id ?: 0L, currentTab.value ?: 1)
            .getResult(resultLiveData = responseLiveData, onFailureCallBack = GiveGiftErrorHandler(this))
    }

    override fun requestPage(data: Int, page: Int): Deferred<BaseBean<*>>? {
        // Only page 1 gives a result, others return null.
        when(data) {
            1 -> {
                giftList.value?.goods_list?.let {
                    // eight gifts per page, taken from the already loaded list
                    val subList: List<GiftBean.Goods> = it.subList(pageIndex * 8, minOf(pageIndex * 8 + 8, it.size))
                    return viewModelScope.async {
                        BaseBean(0, "", subList)
                    }
                }
            }
            else -> {}
        }
        return null
    }
}
