/*
 * A player's summary counts; total_game and win_game drive the win rate.
 */
package com.mirera.module_home.user.record.record

import androidx.annotation.Keep

@Keep
data class RecordBean(
    val mvp: Int,
    val police: Int,
    val svp: Int,
    val total_game: Long,
    val win_game: Long
)
