/*
 * Holds one team listing with its counts, limits, times and status, plus a store, an optional user
 * and an optional company.
 */
package com.mirera.module_home.team.list

import androidx.annotation.Keep

/**
 * Keep stops shrinking tools from removing or renaming these classes and fields.
 */
@Keep
data class TeamListBean(
    val cost: String,
    val current_number: Int,
    val description: String,
    val end_time: Long,
    val id: Long,
    val max_limit: Int,
    val name: String,
    val phone: String,
    val start_time: Long,
    val status: Int,
    val is_related_me: Int,    // 1 =我参与的
    val store: Store,
    val user: User?,
    val company: Company?
) {
    /**
     * Only the value 1 counts as joined; 0, 2 or any other number returns false.
     */
    fun isMeJoin(): Boolean {
        return is_related_me == 1
    }

    @Keep
    data class Store(
        val address: String,
        val city_id: Int,
        val image: String,
        val logo: String,
        val room_count: Int,
        val store_id: Int,
        val avg_cost: String,
        val distance: Double?,
        val store_name: String
    )

    @Keep
    data class User(
        val icon: String?,
        val id: Int?,
        val nickname: String?,
        val sex: Int?
    )

    @Keep
    data class Company(
        val company_id: Long?,
        val company_name: String?
    )
}
