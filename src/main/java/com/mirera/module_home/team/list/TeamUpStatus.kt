/*
 * Maps a team's numeric status code to a label string resource and a badge color, which the list
 * adapter uses for its status badge.
 */
package com.mirera.module_home.team.list

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.amap.api.mapcore.util.gm
import com.mirera.module_home.R

enum class TeamUpStatus(
        val statusCode: Int,
        @StringRes val stringRes: Int,
        @ColorInt val color: Int
) {
    /**
     * Each color argument is evaluated once, when the enum entries are first built.
     */
    FINISH(statusCode = 4,
            stringRes = R.string.home_team_status_finish,
            color = gm.c(R.color.home_team_status_yellow)
    ),

    ABOUT_TO_START(statusCode = 3,
            stringRes = R.string.home_team_status_about_to_start,
            color = gm.c(R.color.home_team_status_red)
    ),

    SUCCESS(statusCode = 2,
            stringRes = R.string.home_team_status_success,
            color = gm.c(R.color.home_team_status_green)
    ),

    TEAM_UP(statusCode = 1,
            stringRes = R.string.home_team_status_team_up,
            color = gm.c(R.color.home_team_status_blue)
    );

    companion object {
        /**
         * Scans the four entries in order. A code with no match, such as 0 or 5, returns null.
         */
        fun findByStatusCode(statusCode: Int): TeamUpStatus? {
            return TeamUpStatus.values().find { it.statusCode == statusCode }
        }
    }
}
