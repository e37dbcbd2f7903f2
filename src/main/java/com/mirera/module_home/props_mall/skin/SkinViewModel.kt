/*
 * Loads the skin tabs, paged skins for the selected tab and the user's own outfit. It keeps a cart
 * of skins in companion state, which every instance and the list adapter share. Cart changes reach
 * observers through refreshSkinList, which publishes the new count and then a refresh signal.
 */
package com.mirera.module_home.props_mall.skin

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.user.LoginManager
import com.mirera.module_home.net.Apis
import com.mirera.module_home.props_mall.props.PropsMallViewModel
import kotlinx.coroutines.Deferred

open class SkinViewModel : BaseListViewModel<Apis, SkinListBean>() {

    /**
     * Stays 0 until a tab is chosen. While it is 0, loadPage returns null and no page request is
     * made.
     */
    var targetId: Long = 0
    var page: Int = 1

    /** from_type of the random outfit request. */
    var sceneType: Int = 1

    val tabListLiveData = MutableLiveData<List<SkinTabListBean>>()
    val errorLiveData = MutableLiveData<Throwable>()

    fun refreshSkinList() {
        skinCountLiveData.postValue(cachedSkins.size)
        refreshSignal.postValue(Any())
    }

    /** 清空所有皮肤 */
    fun clearSkins() {
        cachedSkins.clear()
        refreshSkinList()
    }


    /**
     * 加载我的皮肤信息
     */
    fun loadMySkin() {
        LoginManager.getUserId().let { userId ->
            getResult(
                api.getOtherDress(userId),
                onSuccessCallBack = { dressBean ->
                    dressBean?.let {
                        // Marked as dressed before it is published to the preview fragment's
                        // shared outfit.
                        it.isDress = true
                        SkinPreviewFragment.dressLiveData.postValue(it)
                    }
                }
            )
        }
    }

    open fun loadTabList() {
        getResult(
            api.getSkinTabList(),
            tabListLiveData,
            onFailureCallBack = {
                errorLiveData.postValue(it)
                true
            }
        )
    }


    /**
     * Filters by the current search keyword in PropsMallViewModel and sends an empty string when
     * none is set.
     */
    open fun loadPage(page: Int, pageSize: Int): Deferred<BaseBean<*>>? =
        if (targetId == 0L) null else api.getSkinTabSubList(
            3L,
            targetId,
            0L,
            PropsMallViewModel.keyword.value ?: "",
            page,
            pageSize
        )

    override fun requestPage(key: Int, pageSize: Int) = loadPage(key, pageSize)

    /** 缓存的皮肤 */
    companion object {
        // Kept in the companion, so it outlives any single view model. clearSkins calls
        // refreshSkinList after changing it so observers see the new count.
        val cachedSkins = ArrayList<SkinListBean>()

        val skinCountLiveData = MutableLiveData<Int>()

        /** 用于刷新皮肤列表 */
        val refreshSignal = MutableLiveData<Any>()

    }

}
