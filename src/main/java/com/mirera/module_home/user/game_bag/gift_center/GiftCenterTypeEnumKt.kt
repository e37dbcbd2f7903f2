/*
 * Holds the result of j on the gift-center type array resource, which GiftCenterTypeEnum indexes
 * for its labels.
 */
package com.mirera.module_home.user.game_bag.gift_center

import com.amap.api.mapcore.util.j
import com.mirera.module_home.R

val typeTexts = j(R.array.home_user_bag_gift_center_type)
