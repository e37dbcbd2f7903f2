/*
 * Share targets, each pairing an entry of titles with an icon drawable.
 */
package com.mirera.module_base.share

import androidx.annotation.DrawableRes
import com.amap.api.mapcore.util.j
import com.mirera.module_base.R

val titles = R.array.base_share_platform.j()

enum class SharePlatformEnum(val title: String, @DrawableRes val iconRes: Int) {
    // Titles are taken by position 0 to 4, so titles needs at least five items in this order.
    SAVE_PIC(titles[0], R.drawable.base_ic_save_pic),
    WECHAT(titles[1], R.drawable.base_ic_wechat),
    MOMENT(titles[2], R.drawable.base_ic_moment),
    FACEBOOK(titles[3], R.drawable.base_ic_facebook),
    FRIEND(titles[4], R.drawable.base_ic_launcher_round)
}
