/*
 * Pairs each distance filter label, taken by index from distanceItems, with a distance value, 0
 * for UNLIMITED.
 */
package com.mirera.module_home.team.filter.enumerate

enum class TeamFilterDistanceEnum(val text: String, val distance: Int) {

    UNLIMITED(distanceItems[0], 0),
    TEN_KM(distanceItems[1], 10),
    FIFTY_KM(distanceItems[2], 50),
    HUNDRED_KM(distanceItems[3], 100)

}
