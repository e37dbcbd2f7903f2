/*
 * Binds friend rows in a paged list, using the diff callbacks to decide when an item is the same
 * row and when it needs rebinding. For each row, bind sets the follow button, status text and
 * new-friend badge on every call. It returns early when payloads are present, so a partial refresh
 * touches only those views. Otherwise it also fills in the name, charm, level, gender icon and
 * avatar. The listType field is copied onto each item and decides which views are visible.
 */
package com.mirera.module_friend.friend_list

import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R

/**
 * Rows match when the user ids are equal, so two items with null users also match.
 */
class FriendListRvAdapter :
    PagedListAdapterKtx<FriendBean>(PagedListAdapterKtx.asyncCallback(
        { oldItem, newItem ->
            oldItem.user?.id == newItem.user?.id
        },
        { oldItem, newItem ->
            oldItem.run {
                // Only these fields are compared, so a change to any other field of the bean does
                // not trigger a rebind.
                user?.nickname == newItem.user?.nickname
                        && user?.sex == newItem.user?.sex
                        && user?.icon == newItem.user?.icon
                        && user?.charm == newItem.user?.charm
                        && user?.fans == newItem.user?.fans
                        && fans_state == newItem.fans_state
                        && user?.online == newItem.user?.online
                        && user?.is_new == newItem.user?.is_new
                        && user?.play == newItem.user?.play
                        && user?.level == newItem.user?.level
                        && distance == newItem.distance
            }

        }
    )) {

    @JvmField
    var listType: FriendListType? = null

    override fun getItemLayout(position: Int): Int = R.layout.friend_item_base_friend

    override fun bind(holder: ItemHelper, item: FriendBean?, payloads: List<Any?>?) {
        // A null item binds nothing.
        item?.run {
            // This is assigned before any of the item's helper calls below.
            type = listType

            holder.setText(R.id.btn_follow, getFollowStateText())
            holder.setBackgroundRes(R.id.btn_follow, getFollowStateBg())
            holder.setText(R.id.tv_game_status, getStateText())
            holder.setVisibleOrGone(R.id.tv_new_friend) { isNewFriend() }

            // 局部刷新
            if (!payloads.isNullOrEmpty()) return

            // The remaining views are set only on a full bind with no payloads.
            holder.setText(R.id.tv_name, user?.nickname)
            holder.setText(R.id.tv_charm_num, gm.a(user?.charm, null, 1))
            // A null charm counts as 0, so both charm views become invisible but keep their space.
            holder.setVisibleOrInvisible(R.id.tv_charm) { (user?.charm ?: 0L) > 0L }
            holder.setVisibleOrInvisible(R.id.tv_charm_num) { (user?.charm ?: 0L) > 0L }
            // A null level shows "Lv1", but the next line hides the view for a null or 0 level.
            holder.setText(R.id.tv_level, "Lv${user?.level ?: 1}")
            holder.setVisibleOrInvisible(R.id.tv_level) { (user?.level ?: 0) > 0 }
            holder.setTextColor(R.id.tv_game_status, getStateTextColor())
            holder.addOnClickListener(R.id.btn_follow)

            // For example, another user's row in FansList shows the follow button, while the
            // current user's own row never does.
            val showFollow =
                user?.id != LoginManager.instance.getUserId() && listType != FriendListType.FriendList && listType != FriendListType.SearchFriend

            holder.setVisibleOrGone(R.id.btn_follow) { showFollow }
            // In FriendList the status text still shows, even though the follow button is hidden.
            holder.setVisibleOrGone(R.id.tv_game_status) { showFollow || listType == FriendListType.FriendList }
            // A null sex is looked up as code 0, and no icon is set when fromCode returns null.
            GenderEnum.fromCode(user?.sex ?: 0)?.let { genderEnum ->
                gm.a(holder.getView(R.id.tv_name) as TextView, genderEnum.icon, 0, 0, 0, 0, 30)
            }
            holder.withView(R.id.iv_avatar) { imageView: ImageView ->
                gm.a(
                    imageView, user?.icon, null, 0, null, null, null, true, 0, 0, false, 0, 0, 0,
                    R.drawable.base_ic_head, 0, null, null, null, 253886
                )
            }
        }
    }
}
