/*
 * Blacklist menu actions whose labels are read by position from the friend_blacklist_menu array.
 */
package com.mirera.module_friend.blacklist

import com.amap.api.mapcore.util.gm
import com.mirera.module_friend.R

enum class BlacklistMenuEnum(val position: Int) {
    /**
     * 加入黑名单
     */
    ADD_BLACKLIST(0),

    /**
     * 移除黑名单
     */
    REMOVE_BLACKLIST(1),

    /**
     * 举报
     */
    REPORT(2);

    companion object {
        val titles = gm.j(R.array.friend_blacklist_menu)
    }

    val title: String
        get() {
            // position must be a valid index into titles, which the companion object loads once.
            return titles[position]
        }

}
