/*
 * Lists the chat grid menu entries, each with a position and a drawable; getTitle takes its text
 * from the shared titles at that same position.
 */
package com.mirera.module_friend.chat

import androidx.annotation.DrawableRes
import com.amap.api.mapcore.util.j
import com.mirera.module_friend.R

enum class ChatGridMenuEnum(val position: Int, @DrawableRes val iconRes: Int) {
    IMAGE(0, R.drawable.friend_ic_image),
    CAMERA(1, R.drawable.friend_ic_camera),
    LOCATION(2, R.drawable.friend_ic_location),
    GIFT(3, R.drawable.friend_ic_gift);

    /**
     * position must be a valid index into titles.
     */
    fun getTitle() = titles[position]


    companion object {
        val titles = j(R.array.friend_chat_menu)
    }
}
