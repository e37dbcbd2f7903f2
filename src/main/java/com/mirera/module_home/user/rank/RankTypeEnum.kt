/*
 * Defines four rank types. Each pairs a numeric code with a label and an empty-list tip, taken by
 * index from two string arrays.
 */
package com.mirera.module_home.user.rank

import com.amap.api.mapcore.util.gm
import com.mirera.module_home.R

/**
 * Both arrays need at least four entries, or building the enum fails on the index.
 */
val rankTypeTexts: Array<String> = gm.j(R.array.home_rank_type)

val rankTypeTips: Array<String> = gm.j(R.array.home_rank_type_empty_tips)

enum class RankTypeEnum(val type: Int, val text: String, val tips: String) {
    // The codes 1, 2, 4 and 7 are not contiguous, so ordinal cannot stand in for type.
    LEVEL(1, rankTypeTexts[0], rankTypeTips[0]),
    RECREATION(2, rankTypeTexts[1], rankTypeTips[1]),
    CHARM(4, rankTypeTexts[2], rankTypeTips[2]),
    ROLE(7, rankTypeTexts[3], rankTypeTips[3]);

    companion object
}
