/*
 * Carries one bag category's id and name, and tells whether it is the skin category.
 */
package com.mirera.module_home.user.game_bag

import androidx.annotation.Keep

@Keep
data class GameBagCategoryBean(
    /**
     * 分类ID: 0-全部 3-皮肤
     */
    val id: Long, val name: String
) {
    fun isSkin() = id == 3L
}
