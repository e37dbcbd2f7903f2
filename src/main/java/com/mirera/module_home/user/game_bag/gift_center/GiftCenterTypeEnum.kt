/*
 * Lists the filter choices, each pairing a request type number with a label taken by index from
 * typeTexts.
 */
package com.mirera.module_home.user.game_bag.gift_center

enum class GiftCenterTypeEnum(val type: Int, val text: String) {
    ALL(0, typeTexts[0]), GET_GIFT(1, typeTexts[1]),GIVE_GIFT(2,typeTexts[2]),GET(1, typeTexts[3]),GIVE(2,typeTexts[4]);

    companion object
}
