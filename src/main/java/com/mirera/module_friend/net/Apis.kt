/*
 * Declares the HTTP endpoints the friend module calls: blacklist changes, paged friend and search
 * lists, follow and unfollow, another user's profile, intimacy from chat, gifts, privacy settings
 * and chat user info. Retrofit builds the implementation from the annotations. Each call returns a
 * Deferred that a coroutine awaits, and it yields BaseBean-wrapped data or a BaseResultBean. List
 * methods take page and limit query parameters. POST methods are form-url-encoded, so their @Field
 * values travel in the request body. The same privacy path is read with GET and written with POST,
 * and PrivacySettingFragment uses both.
 */
package com.mirera.module_friend.net

import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.bean.BaseResultBean
import com.mirera.module_base.bean.ListBean
import com.mirera.module_friend.blacklist.BlacklistBean
import com.mirera.module_friend.blacklist.ResultBean
import com.mirera.module_friend.chat.gift.GiftBean
import com.mirera.module_friend.chat.json_msg.AddIntimacyBean
import com.mirera.module_friend.db.UserInfoEntity
import com.mirera.module_friend.friend_list.FollowStateBean
import com.mirera.module_friend.friend_list.FriendBean
import com.mirera.module_friend.friend_list.FriendListBean
import com.mirera.module_friend.setting.PrivacySettingBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths with a leading slash resolve from the base URL's host root and drop any path it has, while
 * "wx/rongcloud/getUserInfo" resolves relative to the base URL's path. Deferred return types work
 * only if the Retrofit instance has a coroutine call adapter. The privacy flags are sent as Int, 1
 * for on and 0 for off, matching PrivacySettingBean. getNearbyFriends takes longitude before
 * latitude, and swapped arguments still compile because both are Double. giveGift sends item_id as
 * a Long, while the user ids are String.
 */
interface Apis {
    // 拉黑
    @FormUrlEncoded
    @POST("/circle-server/shielding/push")
    fun addToBlacklist(@Field("user_id") userId: String): Deferred<BaseBean<ResultBean>>

    // 删除黑名单
    @FormUrlEncoded
    @POST("/circle-server/shielding/cancel")
    fun removeFromBlacklist(@Field("user_id") userId: String): Deferred<BaseBean<ResultBean>>

    // 获取黑名单
    @GET("/circle-server/shielding/list")
    fun getBlacklist(@Query("page") page: Int, @Query("limit") limit: Int): Deferred<BaseBean<ListBean<BlacklistBean>>>

    // 最近
    @GET("/wx/friends/lately")
    fun getRecentlyFriends(@Query("page") page: Int, @Query("limit") limit: Int): Deferred<BaseBean<FriendListBean<FriendBean>>>

    // 互相关注
    @GET("/wx/friends/mutual")
    fun getMutualFriends(@Query("page") page: Int, @Query("limit") limit: Int): Deferred<BaseBean<FriendListBean<FriendBean>>>

    // 附近
    @GET("/wx/friends/nearby")
    fun getNearbyFriends(@Query("longitude") longitude: Double, @Query("latitude") latitude: Double, @Query("page") page: Int, @Query(
        "limit") limit: Int): Deferred<BaseBean<FriendListBean<FriendBean>>>

    // 关注
    @FormUrlEncoded
    @POST("/wx/friends/follow")
    fun followUser(@Field("user_id") userId: String): Deferred<BaseBean<FollowStateBean>>

    // 取消关注
    @FormUrlEncoded
    @POST("/wx/friends/unfollow")
    fun unfollowUser(@Field("user_id") userId: String): Deferred<BaseBean<FollowStateBean>>

    // 粉丝
    @GET("/wx/friends/user/fans")
    fun getFans(@Query("user_id") userId: String, @Query("page") page: Int, @Query("limit") limit: Int): Deferred<BaseBean<FriendListBean<FriendBean>>>

    // 关注列表
    @GET("/wx/friends/user/follow")
    fun getFollowing(@Query("user_id") userId: String, @Query("page") page: Int, @Query("limit") limit: Int): Deferred<BaseBean<FriendListBean<FriendBean>>>

    // 获取指定用户信息
    @GET("/wx/friends/other")
    fun getOtherUser(@Query("user_id") userId: String): Deferred<BaseBean<FriendBean>>

    // 猎杀名单
    @GET("/wx/friends/killer")
    fun getKillerFriends(@Query("page") page: Int, @Query("limit") limit: Int): Deferred<BaseBean<FriendListBean<FriendBean>>>

    // 聊天时加的亲密度
    @FormUrlEncoded
    @POST("/wx/friends/addIntimacyByChat")
    fun addIntimacyByChat(@Field("to_user_id") toUserId: String): Deferred<BaseBean<AddIntimacyBean>>

    // 搜索好友
    @GET("/wx/friends/user/search")
    fun searchFriends(@Query("search") search: String, @Query("page") page: Int, @Query("limit") limit: Int): Deferred<BaseBean<ListBean<FriendBean>>>

    // 搜索用户
    @GET("/wx/user/search")
    fun searchUsers(@Query("search") search: String, @Query("page") page: Int, @Query("limit") limit: Int): Deferred<BaseBean<ListBean<FriendBean>>>

    // 获取隐私设置
    @GET("/wx/user/privateConfig")
    fun getPrivacySetting(): Deferred<BaseBean<PrivacySettingBean>>

    // 保存隐私设置
    @FormUrlEncoded
    @POST("/wx/user/privateConfig")
    fun updatePrivacySetting(
        @Field("only_chat_with_friend") onlyChatWithFriend: Int,
        @Field("find_me_by_lbs") findMeByLbs: Int,
        @Field("find_me_by_phone") findMeByPhone: Int,
        @Field("get_info_by_latest_friend") getInfoByLatestFriend: Int
    ): Deferred<BaseResultBean>

    // 礼物列表
    @GET("/wx/friends/give/goods")
    fun getGiftGoods(@Query("page") page: Int, @Query("limit") limit: Int): Deferred<BaseBean<GiftBean>>

    // 给指定用户送礼物
    @FormUrlEncoded
    @POST("/wx/friends/give/user")
    fun giveGift(
        @Field("user_id") userId: String,
        @Field("item_id") itemId: Long,
        @Field("num") num: Int
    ): Deferred<BaseResultBean>

    // 获取融云用户信息
    @FormUrlEncoded
    @POST("wx/rongcloud/getUserInfo")
    fun getUserInfo(@Field("user_id") userId: String, @Field("rong_cloud_user_id") rongCloudUserId: String): Deferred<BaseBean<UserInfoEntity>>
}
