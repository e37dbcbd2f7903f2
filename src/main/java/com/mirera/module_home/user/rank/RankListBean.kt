/*
 * Models one ranking response: the caller's own rank, the ranked entries and a total; every field
 * is nullable, so readers must handle each missing.
 */
package com.mirera.module_home.user.rank

import androidx.annotation.Keep

@Keep
data class RankListBean(
    val my_rank: Rank?,
    val rank_list: List<Rank>?,
    val total: Int?
) {
    @Keep
    data class Rank(
        val rank: Int?,
        val rank_name: String? = null,
        val rank_value: String? = null,
        val user_info: UserInfo? = null
    )

    @Keep
    data class UserInfo(
        val icon: String?,
        val nickname: String?,
        val sex: Int?,
        val user_id: String?
    )
}
