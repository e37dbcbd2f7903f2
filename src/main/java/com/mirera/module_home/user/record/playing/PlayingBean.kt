/*
 * Holds Gson-parsed data for a playing record, where the JSON "item" object becomes room and the
 * "list" array becomes seats, both as Seat, and a Seat may nest a Store.
 */
package com.mirera.module_home.user.record.playing

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PlayingBean(
    @SerializedName("item")
    val room: Seat,
    @SerializedName("list")
    val seats: List<Seat>,
    val seats_num: Int,
    val store_id: Long
) {
    /**
     * Every parameter has a default, so Kotlin also generates a no-argument constructor, and JSON
     * keys that are absent keep these defaults.
     */
    @Keep
    data class Seat(
        val date: String = "",
        val dup_id: Int = 0,
        val dup_name: String = "",
        val icon: String = "",
        val job: Int = 0,
        val mvp: Int = 0,
        val nickname: String = "",
        val room_game_id: Int = 0,
        val room_id: Int = 0,
        val o2o_room_is_open: Int = 0,
        val room_name: String = "",
        val score: Int = 0,
        val seat: Int = 0,
        val sex: Int = 0,
        val status: Int = 0,
        val svp: Int = 0,
        val store: Store? = null,
        val user_id: Long = 0,
        var delayed_logout_status: Int = 0,
        var device_type: Int = 0
    )

    /**
     * Both fields are nullable, so a missing store_name or image parses as null.
     */
    @Keep
    data class Store(
        var store_name:String?,
        var image:String?,
    )
}
