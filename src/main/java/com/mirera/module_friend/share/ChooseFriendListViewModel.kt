package com.mirera.module_friend.share

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.friend.ChooseFriendBean
import com.mirera.module_friend.friend_list.FriendListBean
import com.mirera.module_friend.friend_list.FriendListViewModel
import com.mirera.module_friend.net.Apis
import kotlinx.coroutines.Deferred

class ChooseFriendListViewModel : BaseListViewModel() {

    /**
     * Shared by every instance and read by the adapter, so these values persist until reassigned
     * or cleared.
     */
    companion object {
        var multiSelect = false
        val selectedFriends = mutableListOf<ChooseFriendBean>()
        var searchKeyword = ""
    }

    override fun requestPage(
        param: Any,
        pageNum: Int
    ): Deferred<BaseBean<out Any?>> {
        // A non-empty keyword switches paging to search. param must be a Number.
        return if (searchKeyword.isNotEmpty()) {
            (api as Apis).searchFriends(searchKeyword, (param as Number).toInt(), pageNum)
        } else {
            (api as Apis).getMutualFriends((param as Number).toInt(), pageNum)
        }
    }

    override fun parseList(bean: BaseBean<out Any?>): List<Any?> {
        val friendListBean = bean.data as? FriendListBean
        // 保存结果到伴生对象
        FriendListViewModel.friendListResult.postValue(friendListBean)
        return friendListBean?.list ?: super.parseList(bean)
    }
}
