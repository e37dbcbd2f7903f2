package com.mirera.module_friend.setting

import androidx.annotation.Keep

/**
 * 隐私设置数据类
 */
@Keep
data class PrivacySettingBean(
    // 1 只有好友对话 开
    // 0 只有好友对话 关
    val only_chat_with_friend: Int = 0,
    // 1 附近的人可找到我 开
    // 0 附近的人可找到我 关
    val find_me_by_lbs: Int = 1,
    // 1 通过手机号搜索到人 开
    // 0 通过手机号搜索到人 关
    val find_me_by_phone: Int = 1,
    // 1 为最近列表可以知道我 开
    // 0 为最近列表可以知道我 关
    val get_info_by_latest_friend: Int = 1,
)
