package com.mirera.module_friend.chat.gift

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.ext.LockedLiveEvent
import com.mirera.module_friend.net.Apis
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class GiftViewModel : BaseListViewModel() {

    /**
     * Shared by all instances, so the adapter can read the selection without a view model
     * reference.
     */
    companion object {
        val giftList = LockedLiveEvent<GiftBean>()

        /** 选中的礼物对象  */
        val selectedGoods = LockedLiveEvent<GiftBean.Goods>()

        /** 切换到当前页  */
        var currentTab = MutableLiveData<Int>(1)
    }

    private var pageIndex = 0
    val responseLiveData = MutableLiveData<BaseBean<Any>>()

    fun requestGiftList() {
        (getApi() as Apis).getGiftGoods(1, 9999).getResult(giftList)
    }

    override fun getDataAsync(data: Any?, page: Int): Deferred<BaseBean<List<GiftBean.Goods>>?>? {
        // data must be a Number; only type 1 gives a result, others return null.
        when(((data) as Number).toInt()) {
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
        // Also reached before giftList has a goods list.
        return null
    }
}
