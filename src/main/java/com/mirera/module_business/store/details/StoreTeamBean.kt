/*
 * Models one store activity entry as listed in teams, with nested store and user records; every
 * field is nullable, so callers must handle null.
 */
package com.mirera.module_business.store.details

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its members, so snake_case
 * field names such as current_number stay as written.
 */
@Keep
data class StoreTeamBean(
    val cost: String?,
    val current_number: Int?,
    val description: String?,
    val end_time: Int?,
    val id: Long?,
    val is_related_me: Int?,
    val max_limit: Int?,
    val name: String?,
    val phone: String?,
    val start_time: Long?,
    val status: Int?,
    val store: Store?,
    val user: User?
) {
    @Keep
    data class Store(
        val activity_config: List<ActivityConfig>?,
        val address: String?,
        val avg_cost: String?,
        val city_id: Int?,
        val distance: Double?,
        val logo: String?,
        val store_id: Int?,
        val store_name: String?
    ) {
        @Keep
        data class ActivityConfig(
            val play_min: Int?,
            val store_id: Int?
        )
    }

    @Keep
    data class User(
        val icon: String?,
        val id: Int?,
        val nickname: String?,
        val sex: Int?
    )
}
