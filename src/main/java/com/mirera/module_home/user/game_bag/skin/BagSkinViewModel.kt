/*
 * Bag variant of SkinViewModel that passes the constant 3 to both the tab list and page requests.
 * Failures go to errorLiveData, and wearSkin posts its response to resultLiveData.
 */
package com.mirera.module_home.user.game_bag.skin

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.props_mall.skin.SkinViewModel
import kotlinx.coroutines.Deferred

class BagSkinViewModel : SkinViewModel() {
    val resultLiveData = MutableLiveData<BaseBean<Any>>()

    override fun loadTabList() {
        getResult(api.getBagTabList(3),
            tabListLiveData,
            onFailureCallBack = {
                errorLiveData.postValue(it)
                true
            })
    }

    /**
     * Pages are filtered by targetId.
     */
    override fun loadPage(page: Int, pageSize: Int): Deferred<BaseBean<*>>? =
        api.getSkinList(3, targetId, page, pageSize)

    fun wearSkin(clothesId: Long, headBoardId: Long, micId: Long, card: Long) {
        // roomChangeSkin takes micId second and headBoardId third, which is the reverse of
        // wearSkin's own parameter order.
        api.roomChangeSkin(clothesId, micId, headBoardId, card).getResult(resultLiveData = resultLiveData)
    }
}
