/*
 * Holds the recharge data as three lists: goods and gold both carry Goods, while pays carries
 * Pays. Each item type answers RechargeInterface.getInfo with a RechargeInfo that pairs a success
 * string with its goods_name. @Keep stops code shrinking from removing or renaming these classes
 * and their members.
 */
package com.mirera.module_home.recharge

import androidx.annotation.Keep
import com.amap.api.mapcore.util.gm
import com.mirera.module_home.R

/**
 * @desc   :充值
 */
@Keep
data class RechargeBean(
    val goods: List<Goods>,
    val gold: List<Goods>,
    val pays: List<Pays>
) {
    @Keep
    data class Goods(
        val category_id: Int,
        val currency_id: Int,
        val goods_id: Long,
        val goods_name: String,
        val goods_sn: String,
        val icon: String,
        val item_id: Int,
        val num: Int,
        val price: Double,
        val tag_gift: String?,
        val type: Int
    ) : RechargeInterface {
        /**
         * Goods passes home_recharge_success, not the base string that Pays uses.
         */
        override fun getInfo(): RechargeInfo {
            return RechargeInfo(gm.i(R.string.home_recharge_success), goods_name)
        }
    }

    @Keep
    data class Pays(
        val currency: String,
        val currency_id: Int,
        val goods_id: Long,
        val goods_name: String,
        val goods_sn: String,
        val tag_gift: String?,
        val num: Int,
        val price: Double,
        val type: Int
    ) : RechargeInterface {
        /**
         * Pays passes base_recharge_success, not the home string that Goods uses.
         */
        override fun getInfo(): RechargeInfo {
            return RechargeInfo(gm.i(R.string.base_recharge_success), goods_name)
        }
    }
}
