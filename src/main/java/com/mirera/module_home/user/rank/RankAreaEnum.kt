package com.mirera.module_home.user.rank

/**
 * The type values count down as the area widens. text is read from rankTypeTexts by index, so its
 * order must follow this declaration order.
 */
enum class RankAreaEnum(
    val type: Int,
    val text: String,
){

    NATIONWIDE(3, rankTypeTexts[0]),
    CITYWIDE(2, rankTypeTexts[1]),
    STORE_WIDE(1, rankTypeTexts[2]),

    ;

    companion object {

    }

}
