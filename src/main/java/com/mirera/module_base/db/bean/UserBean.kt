package com.mirera.module_base.db.bean

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.GenderEnum

@Keep
@Entity(tableName = "user")
data class UserBean(
    @PrimaryKey(autoGenerate = false)
    val user_id: String,                // 用户id
    val user_code: String? = "",    // 用户code
    var token: String? = "",        // 用户token
    var rc_token: String? = "",

    val nickname: String? = "",     // 昵称
    val phone: String? = "",
    val area_code: String? = "",    // 区域号
    val icon: String? = "",         // 头像
    val bigIcon: String? = "",      // 大头像

    val current_vip_image: String? = "", // 当前VIP图标
    val type: Int = 0,              // 类型
    val sex: Int = 0,               // 性别
    val now_exp: Long = 0L,         // 目前经验
    val next_exp: Long = 0L,        // 下一等级经验
    val level: Int = 0,             // 用户等级

    val has_security: Boolean = false,          //已设置安全密码
    val is_build_openid: Int = 0,

    val popularity: Long = 0L,      // 人气
    val attention: Long = 0L,       // 关注数量
    val fans: Long = 0L,            // 粉丝数量
    val charm: Long = 0L,           // 魅力
    val remaining: Double = 0.0,    // 剩余
    val income: Double = 0.0,
    val withdrawal: Double = 0.0,    // 提现
    val diamond: Double = 0.0,
    val coupon: Double = 0.0,
    val gold: Double = 0.0,          // 金币
) {
    // 获取性别文本
    val sexText: String
        get() = GenderEnum.fromCode(sex)?.let { gm.i(it.textRes) } ?: ""

    /**
     * Includes only id, nickname and sex text, so tokens, phone and balances never appear in the
     * string.
     */
    override fun toString(): String {
        // A null nickname prints as "null" and an unmatched sex code leaves sex empty, e.g. "(id =
        // 42 , name = null , sex = )".
        return "(id = $user_id , name = $nickname , sex = $sexText)"
    }
}
