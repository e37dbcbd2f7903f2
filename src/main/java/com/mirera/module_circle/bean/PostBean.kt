/*
 * Post record for paged lists. It follows DifferData rules: two items are the same post when their
 * ids match, and their contents are equal when the title, content, cover, created_at, status and
 * excerpt match.
 */
package com.mirera.module_circle.bean

import androidx.annotation.Keep
import com.mirera.module_frame.paging.DifferData

/**
 * Keeps the class and its member names through code shrinking, so names such as read_num stay as
 * written.
 */
@Keep
data class PostBean(
    val id: String? = null,
    val content: String? = null,
    val title: String? = null,
    val excerpt: String? = null,
    val cover: String? = null,
    val url: String? = null,
    val read_num: Int? = null,
    val status: Int? = null,
    val top: Boolean? = null,
    val created_at: Long? = null
) : DifferData {
    // 是否置顶
    fun isTop(): Boolean {
        // A null top counts as not pinned.
        return top ?: false
    }

    override fun areItemsTheSame(data: DifferData): Boolean {
        // Any non-PostBean gives false. Two posts that both have a null id count as the same item.
        return id == ((data as? PostBean) ?: return false).id
    }

    /**
     * The url, read_num and top fields are not compared, so a change to the read count alone does
     * not mark the content as changed.
     */
    override fun areContentsTheSame(data: DifferData): Boolean {
        return (data as? PostBean)?.let {
            (title == it.title
                    && content == it.content
                    && cover == it.cover
                    && created_at == it.created_at
                    && status == it.status
                    && excerpt == it.excerpt)
        } ?: false
    }

    override fun getChangePayload(data: DifferData): Any? {
        // The super result is discarded, so changed items never carry a payload.
        super.getChangePayload(data)
        return null
    }

    override fun toString(): String {
        return "PostBean(id=$id, content=$content, title=$title, excerpt=$excerpt, cover=$cover, url=$url, read_num=$read_num, status=$status, top=$top, created_at=$created_at)"
    }

}
