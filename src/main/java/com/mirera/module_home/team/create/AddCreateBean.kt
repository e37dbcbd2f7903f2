/*
 * Mutable form state for a new team; the view model passes each field, in declared order, to the
 * create request.
 */
package com.mirera.module_home.team.create

import androidx.annotation.Keep

@Keep
data class AddCreateBean(
    var store_id: Long = 0,
    var start_time: Long = 0,
    var end_time: Long = 0,
    var cost: Double = 0.0,
    var min_limit: Int = 0,
    var max_limit: Int = 0,
    var phone: String = "",
    var name: String = "",
    var description: String = "",
    var security: String = "",
)
