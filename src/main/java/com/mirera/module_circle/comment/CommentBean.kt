/*
 * Nested immutable data classes hold one comment record: two AuthorInfo profiles and a Comment
 * whose Ext entries pair a type code with a string. Every property is nullable, so readers must
 * handle missing values.
 */
package com.mirera.module_circle.comment

import androidx.annotation.Keep

@Keep
data class CommentBean(
    val author_info: AuthorInfo?,
    val call_user: AuthorInfo?,
    val comment: Comment?
) {
    @Keep
    data class AuthorInfo(
        val header: String?,
        val nickname: String?,
        val sex: Int?,
        val user_id: String?
    )

    /**
     * Most ids are String, but author and to_user_id are Int.
     */
    @Keep
    data class Comment(
        val author: Int?,
        val content: String?,
        val created_at: Long?,
        val down_num: Int?,
        val ext: List<Ext>?,
        val feed_id: String?,
        val id: String?,
        val is_delete: Boolean?,
        val is_read: Boolean?,
        val is_top: Boolean?,
        val like_num: Int?,
        val to_comment_id: String?,
        val to_user_id: Int?
    ){
        @Keep
        data class Ext(
            val str: String?,
            val type: Int?
        )
    }
}
