/*
 * Holds one feed item as delivered by the server (author, post details and liking users) and
 * implements DifferData so a list can diff items. areItemsTheSame decides identity from rcd_id and
 * feed_info.id, areContentsTheSame compares the fields shown on a row, and getChangePayload hands
 * back a changed comment count. The derived properties turn the mutable follow_state and
 * like_state into display values, so changing those fields changes what the row shows.
 */
package com.mirera.module_circle.bean

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.amap.api.mapcore.util.gm
import com.mirera.module_circle.R
import com.mirera.module_circle.comment.CommentBean
import com.mirera.module_frame.paging.DifferData

@Keep
data class FeedBean(
    val group: String? = null,
    val rcd_id: String? = null,
    val author_info: CommentBean.AuthorInfo? = null,
    val feed_info: FeedInfo? = null,
    val like_users: List<LikeUser>? = null,
    var follow_state: Int? = null,
    var like_state: Boolean? = false,
    var is_add:Boolean? = false
) : DifferData {

    @Keep
    data class AuthorInfo(
        val header: String?,
        val nickname: String?,
        val sex: Int?,
        val level: Int?,
        val user_id: String?
    )

    @Keep
    data class FeedInfo(
        var show_date: Boolean = false,
        val address: String?,
        val author: Int?,
        val audit: Int?,
        val blacklist: List<String>?,
        val city: String?,
        var com_num: Long?,
        val content: String?,
        val country: String?,
        val created_at: Long?,
        val down_num: Long?,
        val ext: List<Ext>?,
        val id: String?,
        val is_delete: Boolean?,
        val is_off: Boolean?,
        var like_num: Long?,
        val loc: List<Double>?,
        val province: String?,
        val remind: List<Int>?,
        val suspicion: Boolean?,
        val suspicion_str: String?,
        val tags: List<Int>?
    ) {
        @Keep
        data class Ext(
            val str: String?,
            val type: Int?
        )

        /**
         * True only when audit equals 0; a null audit gives false.
         */
        val isAudit get() = (audit == 0)
    }

    @Keep
    data class LikeUser(
        val header: String? = null,
        val level: Int? = null,
        val nickname: String? = null,
        val sex: Int? = null,
        val user_id: String? = null
    )

    override fun areContentsTheSame(data: DifferData): Boolean {
        (data as? FeedBean)?.let {
            // Like and follow go through isLike and isFollow, so a null like_state equals false
            // and follow states 2 and 5 compare equal. Only the ext count is compared, so a
            // same-sized ext list with different entries counts as unchanged.
            return (isLike==it.isLike)
                    && (isFollow==it.isFollow)
                    && this@FeedBean.feed_info?.ext?.size==it.feed_info?.ext?.size
                    && this@FeedBean.feed_info?.content == it.feed_info?.content
                    && this@FeedBean.feed_info?.like_num == it.feed_info?.like_num
                    && this@FeedBean.feed_info?.com_num == it.feed_info?.com_num
                    && this@FeedBean.feed_info?.audit == it.feed_info?.audit
                    && this@FeedBean.author_info?.nickname == it.author_info?.nickname
                    && this@FeedBean.author_info?.header == it.author_info?.header
        }
        /**
         * A DifferData that is not a FeedBean is never equal.
         */
        return false
    }

    override fun areItemsTheSame(data: DifferData): Boolean {
        (data as? FeedBean)?.let {
            // Both ids must match; two items whose rcd_id and feed id are both null count as the
            // same item.
            return (this@FeedBean.rcd_id == it.rcd_id
                    && this@FeedBean.feed_info?.id == it.feed_info?.id)
        }
        return false
    }

    override fun getChangePayload(data: DifferData): Any? {
        (data as? FeedBean)?.let {
            // When the counts differ, say 3 against 4, the new count 4 is the payload; otherwise
            // the method returns null.
            if (this@FeedBean.feed_info?.com_num!=it.feed_info?.com_num){
                return it.feed_info?.com_num
            }
        }
        return null
    }

    @get:DrawableRes
    val followStateBg: Int get() {
        // States 2, 5 and 8 get the gray solid background; any other state, null included, gets
        // the gold one.
        return if (isFollow) {
            R.drawable.base_bg_gray_btn_solid
        }else {
            R.drawable.base_bg_gold_btn
        }
    }

    val followStateText: String get() {
        // State 8 has its own text here, while isFollow still counts 8 as followed.
        return when {
            (follow_state == 2 || follow_state == 5) -> {
                gm.i(R.string.circle_followed)
            }
            (follow_state == 8) -> {
                gm.i(R.string.circle_followed_each_other)
            }
            else -> {
                gm.i(R.string.circle_follow)
            }
        }
    }

    val isFollow get() = (follow_state == 2 || follow_state == 5 || follow_state == 8)

    /**
     * A null like_state reads as not liked.
     */
    val isLike get() = like_state ?: false
}
