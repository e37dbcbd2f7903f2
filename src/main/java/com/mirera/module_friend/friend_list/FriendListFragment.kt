/*
 * A paged friend list whose behaviour depends on FriendListType. Tapping a row opens that user's
 * page, and tapping a row's child view requests a follow-state change. When FollowViewModel
 * reports a new state, the matching rows are patched in place. Follow updates set the companion
 * shouldRefresh flag, and refreshIfStale then does one silent refresh for the friend-list type.
 * Refreshing the friend-list type also refetches the new-friend count, which is forwarded to
 * RedDotManager.secondCount. The setters write the keyword, user id, type and location into the
 * view model.
 */
package com.mirera.module_friend.friend_list

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.red_dot.RedDotManager
import com.mirera.module_base.user.NewFriendCountModel
import com.mirera.module_frame.net.view_model.ViewModelCreator
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_friend.R

class FriendListFragment : BaseListFragment<FriendListViewModel, FriendBean>() {

	private val newFriendCountModel by ViewModelCreator(NewFriendCountModel::class.java)
	private val followViewModel by lazy { createViewModel(FollowViewModel::class.java) }

	private val adapter by lazy { FriendListRvAdapter() }

	override fun createAdapter(): PagedListAdapterKtx<FriendBean> = adapter

	override fun refresh(silent: Boolean) {
		super.refresh(silent)
		// Only the friend-list type has a new-friend count to reload.
		if (viewModel.type == FriendListType.FriendList) {
			// 刷新好友列表的时候同时刷新新朋友数
			newFriendCountModel.fetchNewFriendCount()
		}
	}

    override fun refreshIfStale() {
        super.refreshIfStale()
        // The flag is cleared before refreshing, so one follow change leads to one silent refresh.
        if (viewModel.type == FriendListType.FriendList && shouldRefresh) {
            shouldRefresh = false
            refresh(true)
        }
    }

	override fun onInitEvent() {
		super.onInitEvent()
		adapter.setOnItemChildClickListener { _, _, position ->
			val bean = adapter.getItemOrNull(position) ?: return@setOnItemChildClickListener
			val userId = bean.user?.id ?: return@setOnItemChildClickListener
			// A follow-state fetch is requested only for rows that are not already followed.
			if (!bean.isFollow()) {
				followViewModel.fetchFollowState(userId)
			}
		}
		adapter.setOnItemClickListener { _, _, position ->
			val bean = adapter.getItemOrNull(position) ?: return@setOnItemClickListener
			val userId = bean.user?.id ?: return@setOnItemClickListener
			viewModel.getRongCloudUserId(userId)
			// Setting is_new to 0 locally marks the row as read without reloading the page.
			if (bean.isNewFriend()) {
				// 已读好友数
				adapter.updateItem(position, userId) {
					it?.user?.is_new = 0
				}
			}
		}
	}

	override fun onInitObserve() {
		super.onInitObserve()
		FollowViewModel.followStateLiveData.observe(this) { data ->
			adapter.snapshot().items.mapIndexed { index, bean -> Pair(index, bean) }
				.filter { it.second.user?.id == data.user_id }
				.forEach { (index, _) ->
					adapter.updateItem(index, data.fans_state) {
						it?.fans_state = data.fans_state
						// The fan count rises by one when the new state counts as followed and
						// falls by one otherwise. A null count becomes 1 or 0 respectively.
						if (it?.isFollow() == true) {
							it.user?.fans = (it.user?.fans ?: 0) + 1
						} else {
							it?.user?.fans = (it?.user?.fans ?: 1) - 1
						}
					}
				}
			shouldRefresh = true
		}
		viewModel.userInfoResult.observe(this) {
			it ?: return@observe
			gm.b(
				"/friend/fragment/info",
				Pair("key_chat_rong_user_id",it.rong_cloud_user_id),
				Pair("key_user_id",it.user_id)
			)
		}
		// 新朋友数
		newFriendCountModel.newFriendCount.observe(this) { res ->
			val count = res.friend?.new_count ?: 0
			RedDotManager.secondCount.postValue(count)
		}
	}

	fun setSearchWords(searchWords: String) {
		viewModel.keyword = searchWords
		refresh(false)
	}

	fun setUserId(userId: String) {
		viewModel.targetUserId = userId
	}

	fun setListType(type: FriendListType) {
		adapter.listType = type
		viewModel.type = type
	}

	fun setLocation(latitude: Double, longitude: Double) {
		// Skips the reload when the coordinates are unchanged and the status is normal. Otherwise
		// it stores them and refreshes silently through the base class, which bypasses the
		// new-friend count fetch.
		if ((viewModel.latitude == latitude) && (viewModel.longitude == longitude) &&
			isStatusNormal
		) return
		viewModel.latitude = latitude
		viewModel.longitude = longitude
		super.refresh(true)
	}

    override fun onStatusViewCreated(viewHelper: StatusManager.ViewHelper) {
        // A nearby list with no coordinates keeps showing loading instead of the empty state until
        // setLocation supplies them.
        if (viewModel.type == FriendListType.Nearby &&
            (viewModel.latitude == null || viewModel.longitude == null)) {
            showLoadingStatus()
        } else {
            if (viewModel.keyword.isNotEmpty()){
                viewHelper.setText(R.id.base_status_title,R.string.friend_search_empty_tips)
            } else {
                viewHelper.setText(R.id.base_status_title,R.string.base_status_empty_tips)
            }
        }
    }

	companion object {
		var shouldRefresh = false
	}
}
