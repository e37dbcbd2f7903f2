/*
 * Loads paged user lists whose source is chosen by type, and resolves users to a cached or fetched
 * UserInfoEntity. requestPage maps type and the search or location fields to one API call, and
 * extractList unpacks the FriendListBean response. Callers must set type and its inputs before
 * paging starts. Friend and recent lists are also published through companion LiveData that every
 * instance shares.
 */
package com.mirera.module_friend.friend_list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.db.helper.DbModelProperty
import com.mirera.module_friend.db.UserInfoDB
import com.mirera.module_friend.db.UserInfoEntity
import com.mirera.module_friend.net.Apis
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FriendListViewModel : BaseListViewModel<Apis, FriendBean>() {
    private val db: UserInfoDB by DbModelProperty(
        UserInfoDB::class.java,
            "db_friend"
        )

    /**
     * When null or unhandled, requestPage returns null and no request is made.
     */
    var type: FriendListType? = null
    var keyword = ""
    var latitude: Double? = null
    var longitude: Double? = null
    var targetUserId = ""
    val userInfoResult = MutableLiveData<UserInfoEntity?>()

    override fun extractList(bean: BaseBean<*>): List<FriendBean> {
        // Falls back to the base extraction when data is not a FriendListBean.
        val data = bean.data as? FriendListBean<FriendBean>
        // Only FriendList and Lately publish the whole bean, including the list, to the shared
        // LiveData.
        data?.let {
            when (type) {
                FriendListType.FriendList -> friendListResult.postValue(it)
                FriendListType.Lately -> latelyResult.postValue(it)
                else -> {}
            }
        }
        return data?.list ?: super.extractList(bean)
    }

    override fun requestPage(page: Int, pageSize: Int): Deferred<BaseBean<*>>? {
        return when (type) {

            FriendListType.SearchUser -> {
                getApi().searchUsers(keyword, page, pageSize)
            }

            FriendListType.SearchFriend -> {
                getApi().searchFriends(keyword, page, pageSize)
            }

            FriendListType.FriendList -> {
                getApi().getMutualFriends(page, pageSize)
            }

            FriendListType.FansList -> {
                getApi().getFans(targetUserId, page, pageSize)
            }

            FriendListType.FollowList -> {
                getApi().getFollowing(targetUserId, page, pageSize)
            }

            FriendListType.Killer -> {
                getApi().getKillerFriends(page, pageSize)
            }

            FriendListType.Nearby -> {
                // Copies the fields to locals so the null check smart-casts. If either coordinate
                // is missing, no request is made. The API receives longitude before latitude.
                val lat = latitude
                val lon = longitude
                if (lat != null && lon != null) {
                    getApi().getNearbyFriends(lon, lat, page, pageSize)
                } else null
            }

            FriendListType.Lately -> {
                // Ignores pageSize and always asks for 100 items per page.
                getApi().getRecentlyFriends(page, 100)
            }

            else -> null
        }
    }

    fun getRongCloudUserId(userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // A locally cached user needs no network request
            db.userInfoDao().findByUserId(userId)?.apply {
                userInfoResult.postValue(this)
                return@launch
            }
            // On a cache miss, the fetched user is stamped with the requested id. It is posted and
            // stored only when it carries a rong_cloud_user_id, so later calls hit the cache.
            getResult(
                getApi().getUserInfo(userId, ""),
                onSuccessCallBack = { userInfo: UserInfoEntity? ->
                    userInfo?.user_id = userId
                    if (userInfo?.rong_cloud_user_id != null) {
                        userInfoResult.postValue(userInfo)
                        userInfo.rong_cloud_user_id?.apply {
                            insertUser(userInfo)
                        }
                    }
                },
            )
        }
    }

    private fun insertUser(info: UserInfoEntity) {
        // Runs on its own IO coroutine, inside a database transaction.
        viewModelScope.launch(Dispatchers.IO) {
            db.runInTransaction {
                db.userInfoDao().insert(info)
            }
        }
    }

    /**
     * Held on the companion, so observers see results loaded by any instance.
     */
    companion object {
        val friendListResult = MutableLiveData<FriendListBean<FriendBean>?>()
        val latelyResult = MutableLiveData<FriendListBean<FriendBean>?>()
    }

}
