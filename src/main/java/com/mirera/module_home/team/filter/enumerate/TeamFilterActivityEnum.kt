/*
 * Pairs each activity filter with a numeric source code and its label, taken by index from
 * activityItems.
 */
package com.mirera.module_home.team.filter.enumerate

enum class TeamFilterActivityEnum(val source: Int,val text: String) {

    ALL(0, activityItems[0]),
    I_CREATE(1, activityItems[1]),
    I_ATTENDED(2, activityItems[2]),
    NOT_PARTICIPATE(3, activityItems[3])

}
