package com.mirera.module_friend.friend_list

/**
 * FriendList and SearchFriend hide the follow button.
 */
enum class FriendListType {
    SearchUser,     // 搜索用户
    SearchFriend,   // 搜索好友
    FriendList,     // 好友列表
    FansList,       // 粉丝列表
    FollowList,     // 关注列表
    Lately,         // 最近列表
    Nearby,         // 附近玩家
    Killer          // 刺客
}
