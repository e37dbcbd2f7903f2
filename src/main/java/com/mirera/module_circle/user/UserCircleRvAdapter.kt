/*
 * Renders the paged feed list in two row kinds: title rows whose group text is set, and feed rows
 * with content, an optional day and month label, and up to four picture slots. The diff callback
 * treats two rows as the same item when their group and feed id match, and as equal in content
 * when every displayed field matches. Its third lambda returns the new com_num when only that
 * count changed, and null otherwise.
 */
package com.mirera.module_circle.user

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.ext.ServiceTime
import com.mirera.module_circle.R
import com.mirera.module_circle.bean.FeedBean
import com.mirera.module_frame.paging.PagedListAdapterKtx

class UserCircleRvAdapter : PagedListAdapterKtx<FeedBean>(
    PagedListAdapterKtx.createDiffCallback(
        { old, new ->
            old.group == new.group
                    && old.feed_info?.id == new.feed_info?.id
        },
        { old, new ->
            old.isLike == new.isLike
                    && old.isFollow == new.isFollow
                    && old.feed_info?.ext?.size == new.feed_info?.ext?.size
                    && old.feed_info?.content == new.feed_info?.content
                    && old.feed_info?.like_num == new.feed_info?.like_num
                    && old.feed_info?.com_num == new.feed_info?.com_num
                    && old.author_info?.nickname == new.author_info?.nickname
                    && old.author_info?.header == new.author_info?.header
        },
        { old, new -> if (old.feed_info?.com_num != new.feed_info?.com_num) new.feed_info?.com_num else null }
    )
) {
    // A null item or a null or empty group selects the feed layout, so the add entry and feeds
    // share circle_item_user_center. Only rows with a group use the title layout.
    override fun getItemLayout(index: Int): Int =
        if (this[index]?.group.isNullOrEmpty()) R.layout.circle_item_user_center
        else R.layout.circle_item_user_center_group_title

    override fun convert(helper: ItemHelper, bean: FeedBean?, payload: List<*>) {
        // For a null bean the row's views are left as they were.
        bean ?: return
        // This branch matches getItemLayout: a non-empty group means the title layout, which gets
        // tv_year.
        if (!bean.group.isNullOrEmpty()) {
            helper.setText(R.id.tv_year, bean.group)
        } else {
            val feed = bean.feed_info
            helper.setText(R.id.tv_content, feed?.content)
            // The labels appear on the add entry and on feeds that the view model flagged with
            // show_date as the first feed of a new date. Otherwise both views are hidden.
            if (!(feed?.show_date == true || bean.is_add == true)) {
                helper.gone(R.id.tv_day)
                helper.gone(R.id.tv_month)
            } else {
                val targetTime =
                    gm.g(feed?.created_at ?: ServiceTime.nowSeconds())
                var date = gm.a(targetTime, "dd")
                // removePrefix drops at most one leading "0" from the joined text, so "03…"
                // becomes "3…" while "10…" is kept.
                var month = (gm.a(targetTime, "MM")
                        + gm.i(
                    R.string.circle_date_month
                ))
                    .removePrefix("0")
                if (gm.e(targetTime)) {
                    date = gm.i(R.string.circle_date_today)
                    month = ""
                }
                // Both views are made visible again because the other branch may have hidden them
                // on a recycled row.
                helper.visible(R.id.tv_day)
                helper.visible(R.id.tv_month)
                helper.setText(R.id.tv_day, date)
                helper.setText(R.id.tv_month, month)
            }

            // Null ext entries and null str values are skipped, so the pictures fill the slots
            // without gaps. A null ext gives an empty list.
            val picList = bean.feed_info?.ext?.mapNotNull { it?.str } ?: emptyList()
            // There are only four slots, so pictures after the fourth are not shown.
            val iv = listOf(
                R.id.iv_1,
                R.id.iv_2,
                R.id.iv_3,
                R.id.iv_4
            )
            // The add entry keeps the image block visible even with no pictures, because slot 1
            // holds the add icon.
            helper.visibleIf(R.id.cl_images, { picList.isNotEmpty() || bean.is_add == true })
            // Text-only rows get the circle_bg_user_circle_text background. Rows with images, and
            // the add entry, are given 0 instead.
            helper.setBackgroundRes(
                R.id.tv_content,
                if (picList.isEmpty() && bean.is_add != true) R.drawable.circle_bg_user_circle_text else 0
            )
            // For example, a feed with two pictures shows iv_1 and iv_2 and hides iv_3 and iv_4.
            // An add entry with no pictures shows only iv_1.
            iv.forEachIndexed { index, id ->
                // the first slot of the "add" entry shows the add icon instead of a picture
                val image = picList.getOrNull(index)
                    ?: if (bean.is_add == true && index == 0) {
                        helper.visible(id)
                        helper.withImageView(id, { it.setImageResource(R.drawable.circle_ic_add_circle) })
                        return@forEachIndexed
                    } else {
                        // Each unused slot is hidden explicitly so that a recycled row does not
                        // keep an old picture.
                        helper.gone(id)
                        return@forEachIndexed
                    }
                helper.visible(id)
                helper.withImageView(id, {
                    gm.a(
                        it,
                        image,
                        placeholder = R.drawable.base_ic_image_place_holder
                    )
                })
            }

        }

    }

}
