/*
 * One asset category with its name, id and props.
 */
package com.mirera.module_home.user.my_assets

import androidx.annotation.Keep

import com.mirera.module_home.user.game_bag.GameBagPropsBean

@Keep
data class MyAssetsListBean(
    var category_name: String = "",
    var category_id: Long = 0,
    var list: List<GameBagPropsBean> = listOf(),
) {

    // 是否为皮肤分类
    fun isSkin(): Boolean {
        // Only an exact id match counts; the default 0 gives false.
        return category_id == 3L
    }
}
