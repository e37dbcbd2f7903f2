/*
 * Holds a game's detail result: a result code, a title and per-seat player records, plus a
 * parcelable GameInfo.
 */
package com.mirera.module_home.user.record.replay

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
data class GameDetailsBean(
    val res: Int,
    val list: List<Seat>,
    val title: String
) {
    @Keep
    @Parcelize
    data class GameInfo(
        var date: String? = "",
        var dup_name: String? = ""
    ) : Parcelable

    @Keep
    data class Seat(
        val date: String,
        val dup_id: Int,
        val dup_name: String,
        val icon: String,
        val job: String,
        val job_color: String,
        val mvp: Int,
        val nickname: String,
        val sex: Int,
        val res: Int,
        val camp: Int,
        val room_game_id: Int,
        val score: Double,
        val seat: Int,
        val status: String,
        val svp: Int,
        val is_self: Int,
        val user_id: String
    )
}
