/*
 * Recommendation list entry compared by a paging differ: item identity rests on rcd_id alone,
 * while content equality needs a matching data_type and then defers to the nested feed or posts
 * item's own checks.
 */
package com.mirera.module_circle.bean

import androidx.annotation.Keep
import com.mirera.module_frame.paging.DifferData

@Keep
public data class RecommendBean(
    public val rcd_id: String? = null,
    public val data_type: Int? = null,
    public val data: Data? = null
) : DifferData {
    @Keep
    public data class Data(
        public val feed: FeedBean? = null,
        public val posts: PostBean? = null
    )

    override fun areItemsTheSame(data: DifferData): Boolean {
        val oldItem = if (data is RecommendBean) data else return false
        /**
         * Two entries whose rcd_id are both null count as the same item.
         */
        return this.rcd_id == oldItem.rcd_id
    }

    override fun areContentsTheSame(data: DifferData): Boolean {
        val oldItem = if (data is RecommendBean) data else return false
        if (this.data_type != oldItem.data_type) return false
        // Feed is tried before posts; when neither pair exists on both sides, including null data,
        // contents are reported as changed.
        if (this.data?.feed != null && oldItem.data?.feed != null) {
            return this.data.feed.areItemsTheSame(oldItem.data.feed)
                    && this.data.feed.areContentsTheSame(oldItem.data.feed)
        } else if (this.data?.posts != null && oldItem.data?.posts != null) {
            return this.data.posts.areItemsTheSame(oldItem.data.posts)
                    && this.data.posts.areContentsTheSame(oldItem.data.posts)
        }
        return false
    }
}
