/*
 * Enumerates the kinds of content a friend share can carry, each with a numeric type code.
 */
package com.mirera.module_base.friend

public enum class FriendShareType(val type : Int) {
    TEXT(1),
    IMAGE(2),
    GIFT(3),
    TEAM(4),
    GAME(5)
}
