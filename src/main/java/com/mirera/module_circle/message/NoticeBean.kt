/*
 * Models one notice, with every field nullable, as a data class whose Data part groups the
 * possible payloads: a comment, a like, a reminder and two Green items that each hold a feed id
 * and text, with users shown as User records; isRead turns the numeric read flag into a boolean.
 */
package com.mirera.module_circle.message

import androidx.annotation.Keep

@Keep
data class NoticeBean(
    val created_at: Int?,
    val data: Data?,
    val form_user_id: Int?,
    val id: String?,
    val is_delete: Boolean?,
    val is_read: Int?,
    val type: Int?,
    val user_id: Int?
) {
    /**
     * Only the value 2 counts as read, so null, 1 or any other number counts as unread.
     */
    fun isRead(): Boolean {
        return is_read == 2
    }
    @Keep
    data class Data(
        val comment: Comment?,
        val like: Like?,
        val remind: Remind?,
        val green_feed: Green?,
        val green_com: Green?
    ) {

        @Keep
        data class Comment(
            val com_id: String?,
            val com_user: User?,
            val feed_id: String?,
            val to_com_id: String?,
            val text: String?
        )

        /**
         * A like notice can list several users, with a count beside them.
         */
        @Keep
        data class Like(
            val feed_id: String?,
            val like_user: List<User>?,
            val text: String?,
            val count: Int?
        )

        @Keep
        data class Remind(
            val feed_id: String?,
            val text: String?,
            val feed_user: User?
        )

        @Keep
        data class Green(
            val feed_id: String?,
            val text: String?,
        )

        @Keep
        data class User(
            val header: String?,
            val nickname: String?,
            val sex: Int?,
            val user_id: Int?
        )
    }
}
