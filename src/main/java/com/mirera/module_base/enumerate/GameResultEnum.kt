/*
 * Maps game result codes 1 to 3 to a background drawable and a string for cancel, win and loss.
 */
package com.mirera.module_base.enumerate

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.mirera.module_base.R

/**
 * @Description 游戏结果枚举
 */
enum class GameResultEnum(
    val code:Int,
    @DrawableRes val backgroundRes: Int,
    @StringRes val textRes:Int
) {
    CANCEL(code = 1, backgroundRes = R.drawable.base_ic_game_cancel,  textRes = R.string.base_game_result_cancel),
    WIN(code = 2, backgroundRes = R.drawable.base_ic_game_win,  textRes = R.string.base_game_result_win),
    LOST(code = 3, backgroundRes = R.drawable.base_ic_game_lose ,  textRes = R.string.base_game_result_lose),
    ;
    companion object{
        /**
         * Unknown codes give null, so callers must handle a missing result.
         */
        fun fromCode(code:Int) = values().find { it.code==code }
    }
}
