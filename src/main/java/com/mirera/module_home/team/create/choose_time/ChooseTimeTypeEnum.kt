/*
 * Lists three duration options, TWO_HOUR, FOUR_HOUR and UNLIMITED, keyed by numeric types 1, 2 and
 * 3, each with a text label.
 */
package com.mirera.module_home.team.create.choose_time

import com.amap.api.mapcore.util.gm
import com.mirera.module_home.R

enum class ChooseTimeTypeEnum(val type: Int, val text: String) {
    TWO_HOUR(1, gm.i(R.string.home_team_create_activity_two_hour)), FOUR_HOUR(2, gm.i(R.string.home_team_create_activity_four_hour)), UNLIMITED(3, gm.i(R.string.home_team_create_activity_unlimited));
}
