/*
 * Holds one gift-center record: the item, its count, time and term, plus the sending and receiving
 * users. Every field is nullable.
 */
package com.mirera.module_home.user.game_bag.gift_center

import androidx.annotation.Keep

@Keep
data class GiftCenterBean(
        val give_time: Long?,
        val item_id: Int?,
        val sub_type_name: String?,
        val icon: String?,
        val item_name: String?,
        val num: Int?,
        val receiver: User?,
        val sender: User?,
        val term: Int?
) {
  @Keep
  data class User(
          val nick: String?,
          val sex: Int?,
          val user_id: String?
  )
}
