/*
 * Binds each friend row of a paged list used to pick friends. Before anything is read from the
 * bean, the adapter's friendListType is copied into it. The row also reads the search keyword, the
 * multi-select flag and the selected list from ChooseFriendListViewModel's companion, so those
 * shared values must be set before rows bind or refresh. Follow text, follow background, container
 * visibility and state text update on every bind. Everything else updates only on a full bind with
 * no payloads.
 */
package com.mirera.module_friend.share

import android.view.View
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R
import com.mirera.module_friend.friend_list.FriendBean
import com.mirera.module_friend.friend_list.FriendListType

class ChooseFriendListRvAdapter : PagedListAdapterKtx<FriendBean>() {

    /**
     * Copied into each bound bean. When it is null, only the own-user check can hide the follow
     * button.
     */
    var friendListType: FriendListType? = null
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.friend_item_choose_friend
    }

    override fun bindData(
        helper: ItemHelper,
        data: FriendBean?,
        payloads: List<Any>?
    ) {
        // A row with no item returns without changing any view.
        val friendBean = data as FriendBean? ?: return
        // This overwrites the bean's type on every bind, so the bean carries whatever type the
        // adapter holds at that moment.
        friendBean.type = friendListType

        helper.setText(R.id.btn_follow, friendBean.getFollowStateText())
        helper.setBackgroundRes(R.id.btn_follow, friendBean.getFollowStateBg())
        helper.setVisibility(R.id.cl_container, View.VISIBLE)
        helper.setText(R.id.tv_game_status, friendBean.getStateText())


        // A bind with payloads refreshes only the fields above. A null or empty payload list
        // redraws everything below.
        if (payloads.isNullOrEmpty()) {
            // 设置名称，带搜索高亮
            val name = friendBean.user?.nickname ?: ""
            helper.setText(R.id.tv_name, gm.a(
                name,
                ChooseFriendListViewModel.searchKeyword,
                "#688D51"
            ))

            // 设置魅力值
            helper.setText(R.id.tv_charm_num, friendBean.user?.charm.toString())
            // A null charm makes the number text read "null", but both views stay hidden because
            // null counts as 0 here. A charm of 0 also hides them.
            helper.bindVisibility(R.id.tv_charm) { (friendBean.user?.charm ?: 0L) > 0L}
            helper.bindVisibility(R.id.tv_charm_num) { (friendBean.user?.charm ?: 0L) > 0L}

            // 设置等级
            val level = friendBean.user?.level ?: 1
            // A null level would read "Lv1", yet the visibility check treats null as 0 and hides
            // the view. Level 0 is hidden too.
            helper.setText(R.id.tv_level, "Lv$level")
            helper.bindVisibility(R.id.tv_level) { (friendBean.user?.level ?: 0 )> 0 }

            // 设置游戏状态文字颜色
            helper.setTextColor(R.id.tv_game_status, friendBean.getStateTextColor())

            // 重置状态
            helper.reset(R.id.btn_follow)


            val genderEnum = GenderEnum.fromCode(friendBean.user?.sex ?: 0)
            // When fromCode returns null, no gender icon is set on the name.
            genderEnum?.let {
                // 在名称左侧显示性别图标
                gm.a(helper.getView(R.id.tv_name) as TextView, it.icon, 0, 0, 0, 0, 30)
            }


            // 加载头像
            helper.configureImage(R.id.iv_avatar) {
                gm.a(it, friendBean.user?.icon, null, 0, null, null, null, true, 0, 0, false, 0, 0, 0,
                    R.drawable.base_ic_head, 0, null, null, null, 253886)
            }


            // 设置按钮可见性
            val isShowFollowButton = friendBean.user?.id != LoginManager.instance.getUserId() &&
                    friendListType != FriendListType.FriendList &&
                    friendListType != FriendListType.SearchFriend
            // The button shows only for other users outside FriendList and SearchFriend. For
            // example, the viewer's own row or a FriendList row hides it.
            helper.setVisibleIf(R.id.btn_follow) { isShowFollowButton }
            // Status shows wherever the button shows, and also in FriendList, where the button is
            // hidden.
            helper.setVisibleIf(R.id.tv_game_status) {
                isShowFollowButton || friendListType == FriendListType.FriendList
            }

            // The checkbox appears only while multi-select is on.
            helper.setVisibleIf(R.id.cb_check) {
                ChooseFriendListViewModel.multiSelect
            }
            if (ChooseFriendListViewModel.multiSelect) {
                // The row counts as chosen when any selected entry's userId equals this user's id.
                // Each bind scans the whole selected list.
                val choose = ChooseFriendListViewModel.selectedFriends.firstOrNull {
                    it.userId == friendBean.user?.id
                } != null
                helper.configureImage(R.id.cb_check) {
                    gm.a(it, null, null,
                        if (choose) R.drawable.base_ic_checked else R.drawable.friend_ic_uncheck,
                        null, null, null, false, 0, 0, false, 0, 0, 0, 0, 0, null, null, null, 262139)
                }
            }
        }
    }
}
