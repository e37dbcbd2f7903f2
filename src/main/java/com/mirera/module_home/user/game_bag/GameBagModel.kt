/*
 * Supplies the bag grid's rows from the skin list API for the category the fragment sets, fetching
 * 30 items per page.
 */
package com.mirera.module_home.user.game_bag

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_home.net.Apis
import com.mirera.module_home.props_mall.skin.SkinListBean
import com.mirera.module_base.bean.BaseBean
import kotlinx.coroutines.Deferred

class GameBagModel : BaseListViewModel<Apis, SkinListBean>() {

    // 分类目录
    val categories = MutableLiveData<List<GameBagCategoryBean>>()

    /**
     * Only key 1 builds a request, and any later key returns null. The grid therefore holds at
     * most one page of 30 items.
     */
    override fun requestPage(key: Int, pageSize: Int): Deferred<BaseBean<*>>? = key.takeIf { it == 1 }?.let { api.getSkinList(categoryId, 0L, it, pageSize) }
    override fun getPageSize() = 30

    // 分类id
    var categoryId: Long = 0L
}
