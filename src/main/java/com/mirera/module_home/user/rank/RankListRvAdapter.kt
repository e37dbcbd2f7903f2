/*
 * Renders a paged leaderboard in which each list item is itself a list of ranks. getItemLayout
 * picks one of three row layouts per position: a podium row, a normal row or a placeholder row.
 * bindItem then fills the views that the chosen layout contains. Both methods apply the same test
 * (position 0 whose first rank is 1), so they must change together or binding will look up ids
 * that the inflated layout does not have. setInfo is shared by the podium slots and the normal
 * rows and writes only into the view ids it is given.
 */
package com.mirera.module_home.user.rank

import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import com.amap.api.mapcore.util.a
import com.amap.api.mapcore.util.i
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

/**
 * Each item is a list of ranks: on a board that starts at rank 1 the first item holds the top three;
 * every other item holds one.
 * Diffing compares only the first rank of each item.
 */
class RankListRvAdapter : PagedListAdapterKtx<List<RankListBean.Rank>>(
    PagedListAdapterKtx.createDiffCallback(
         areItemsSame = { old, new ->
            old.getOrNull(0)?.rank == new.getOrNull(0)?.rank && old.getOrNull(0)?.user_info?.user_id == new.getOrNull(0)?.user_info?.user_id
        },
         areContentsSame = { old, new ->
            old.getOrNull(0)?.rank_name == new.getOrNull(0)?.rank_name &&
                    old.getOrNull(0)?.rank_value == new.getOrNull(0)?.rank_value &&
                    old.getOrNull(0)?.rank == new.getOrNull(0)?.rank &&
                    old.getOrNull(0)?.user_info?.user_id == new.getOrNull(0)?.user_info?.user_id
        }
    )
    ) {

    override fun getItemLayout(position: Int): Int {
        // The podium is used only when the board starts at rank 1; a page whose first entry is,
        // say, rank 21 falls through to the normal rows even at position 0.
        if (position == 0 && getItemAt(0)?.firstOrNull()?.rank == 1) {
            return R.layout.home_item_rank_top3
        }
        val rank = getItemAt(position)?.firstOrNull()
        // Placeholder ranks padded in by the view model carry no user_info, so they get the empty
        // layout.
        return if (rank?.user_info == null) {
            R.layout.home_item_rank_empty
        } else {
            R.layout.home_item_rank
        }
    }

    override fun bindItem(helper: ItemHelper, item: List<RankListBean.Rank>?, payloads: MutableList<Any>?) {
        // Despite its name, position holds the item's list of ranks, not an index.
        val position = item ?: return
        if (helper.getPosition() == 0 && position.firstOrNull()?.rank == 1) {
            // All three slots are always bound. With only two users, getOrNull(2) is null, so the
            // third slot shows the no-data text and its own no-data drawable.
            setInfo(
                helper,
                position.getOrNull(0),
                R.id.iv_head_first,
                R.id.tv_name_first,
                R.id.tv_value_title_first,
                R.id.tv_value_first,
                R.drawable.home_ic_rank_top_1_no_data
            )
            setInfo(
                helper,
                position.getOrNull(1),
                R.id.iv_head_second,
                R.id.tv_name_second,
                R.id.tv_value_title_second,
                R.id.tv_value_second,
                R.drawable.home_ic_rank_top_2_no_data
            )
            setInfo(
                helper,
                position.getOrNull(2),
                R.id.iv_head_third,
                R.id.tv_name_third,
                R.id.tv_value_title_third,
                R.id.tv_value_third,
                R.drawable.home_ic_rank_top_3_no_data
            )
        } else {
            val rank = position.getOrNull(0) ?: return
            val rankInt = rank.rank ?: 0
            // A missing or non-positive rank is shown as 1: a null rank becomes 0 and then 1.
            helper.setText(R.id.tv_rank, maxOf(1, rankInt).toString())
            // Placeholder rows show only the rank number.
            if (rank.user_info == null) {
                return
            }
            setInfo(
                helper,
                rank,
                R.id.iv_head,
                R.id.tv_name,
                R.id.tv_value_title,
                R.id.tv_value,
                R.drawable.base_ic_head
            )
        }
    }


    // Fills one user slot. With a null item every text falls back to the no-data string or to
    // empty, and defIcon is passed as the placeholder.
    fun setInfo(
        holder: ItemHelper,
        item: RankListBean.Rank?,
        @IdRes iconId: Int,
        @IdRes nameId: Int,
        @IdRes valueTitleId: Int,
        @IdRes valueId: Int,
        @DrawableRes defIcon: Int
    ) {
        holder.setText(nameId, item?.user_info?.nickname ?: i(R.string.home_rank_top3_no_data))
        // The rank name gets a trailing colon, so "Sales" becomes "Sales:"; a missing name leaves
        // the title empty.
        holder.setText(valueTitleId, item?.rank_name?.let { "$it:" } ?: "")
        holder.setText(valueId, item?.rank_value ?: "")
        val userInfo = item?.user_info
        holder.withView<ImageView>(iconId) {
            it.a(userInfo?.icon, isCircle = true, placeholder = defIcon)
        }
        // The head is registered as a click view in every slot, including slots without a user.
        holder.addClickView(iconId)
        // A missing sex is looked up as -1; when fromCode yields null, the name gets 0 as its left
        // icon.
        val gender = GenderEnum.fromCode(userInfo?.sex ?: -1)
        holder.withView<TextView>(nameId) {
            it.a(left = gender?.icon ?: 0)
        }
    }
}
