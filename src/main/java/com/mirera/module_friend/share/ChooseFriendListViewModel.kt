/*
 * Pages friends for the picker. It searches when the shared keyword is non-empty and loads mutual
 * friends otherwise. The companion values are shared with the row adapter. Each extracted page is
 * also posted to FriendListViewModel.friendListResult.
 */
package com.mirera.module_friend.share

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.friend.ChooseFriendBean
import com.mirera.module_friend.friend_list.FriendBean
import com.mirera.module_friend.friend_list.FriendListBean
import com.mirera.module_friend.friend_list.FriendListViewModel
import com.mirera.module_friend.net.Apis
import kotlinx.coroutines.Deferred

class ChooseFriendListViewModel : BaseListViewModel<Apis, FriendBean>() {

    /**
     * These values are shared by every instance and by the adapter, and they keep their values
     * until something reassigns or clears them.
     */
    companion object {
        var multiSelect = false
        val selectedFriends = mutableListOf<ChooseFriendBean>()
        var searchKeyword = ""
    }

    override fun requestPage(
        param: Int,
        pageNum: Int
    ): Deferred<BaseBean<*>> {
        // A non-empty keyword switches paging to search.
        return if (searchKeyword.isNotEmpty()) {
            api.searchFriends(searchKeyword, param, pageNum)
        } else {
            api.getMutualFriends(param, pageNum)
        }
    }

    override fun extractList(bean: BaseBean<*>): List<FriendBean> {
        // The safe cast gives null for any other data type. That null is still posted, and the
        // list then falls back to the base extraction.
        val friendListBean = bean.data as? FriendListBean<FriendBean>
        // 保存结果到伴生对象
        FriendListViewModel.friendListResult.postValue(friendListBean)
        return friendListBean?.list ?: super.extractList(bean)
    }
}
