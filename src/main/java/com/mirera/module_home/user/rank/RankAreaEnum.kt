package com.mirera.module_home.user.rank

import com.amap.api.mapcore.util.gm
import com.mirera.module_home.R

/**
 * Read once, when this file's top-level members are first used.
 */
val rankAreas: Array<String> = gm.j(R.array.home_rank_area)

/**
 * The type values count down as the area widens. text is read from rankAreas by index, so its
 * order must follow this declaration order.
 */
enum class RankAreaEnum(
    val type: Int,
    val text: String,
){

    NATIONWIDE(3, rankAreas[0]),
    CITYWIDE(2, rankAreas[1]),
    STORE_WIDE(1, rankAreas[2]),

    ;

    companion object {

    }

}
