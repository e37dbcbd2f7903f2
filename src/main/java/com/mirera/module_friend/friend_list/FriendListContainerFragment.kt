/*
 * Hosts one FriendListFragment in a child container, shows it with its tab set to the friend list,
 * and writes counts from the shared FriendListViewModel.friendListResult into a count label.
 * onInitView runs showFriendList. onInitObserve passes each result through updateFriendCount, and
 * missing counts are shown as 0.
 */
package com.mirera.module_friend.friend_list

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseFragment
import com.mirera.module_friend.R
import com.mirera.module_frame.ext.singleClick

@Route(path = "/friend/fragment/friend_list")
class FriendListContainerFragment : BaseFragment(R.layout.friend_fragment_friend_list) {

	override fun usesActionBarLayout(): Boolean = false

	override fun onInitView() = showFriendList()


	companion object {

		/**
		 * 用来更新在线人数和好友人数
		 */
		fun updateFriendCount(
			fragment: FriendListContainerFragment, onlineCount: Int, allCount: Int
		) {
			// Both lookups use !!, so calling this while the fragment has no view throws.
			gm.a(fragment.view?.findViewById<View>(R.id.tv_friend_count)!!, true)
			fragment.view?.findViewById<TextView>(R.id.tv_friend_count)!!.text =
				fragment.getString(R.string.friend_count, onlineCount.toString(), allCount.toString())
		}
	}

	override fun onInitEvent() {
		val btnAddFriend = view?.findViewById<Button>(R.id.btn_add_friend)!!
		btnAddFriend.singleClick {
			gm.b("/friend/fragment/add_friend")
		}
	}

	override fun onInitObserve() {
		// With this fragment as the owner, updates stop once the fragment is destroyed.
		FriendListViewModel.friendListResult.observe(this) {
			// 更新好友数
			updateFriendCount(
				this, it?.online_count ?: 0, it?.all_count ?: 0
			)
		}
	}

	fun showFriendList() {
		val fragmentContainerViewTagId = R.id.fragment_container_view_tag
		// 获取到FragmentManager
		val fm = childFragmentManager
		val sfm = fm.beginTransaction()
		// 根据tag查找该Fragment是否存在
		val tag = FriendListFragment::class.java.name
		// Finding the child by tag means repeated calls reuse it and add no duplicate. Only a
		// newly created instance is added to the transaction.
		val oldFragment = fm.findFragmentByTag(tag) ?: FriendListFragment::class.java.newInstance().also {
            sfm.add(fragmentContainerViewTagId, it, tag)
        }
		// 隐藏容器中的其他Fragment
		fm.fragments.filter {
			it != oldFragment && it.id == fragmentContainerViewTagId
		}.forEach {
			sfm.hide(it)
		}
		// 当前显示目标Fragment
		sfm.show(oldFragment)
		sfm.setMaxLifecycle(oldFragment, Lifecycle.State.RESUMED)
		sfm.commitAllowingStateLoss()
		// Runs the commit now, so the child is added before setListType is called on it below.
		fm.executePendingTransactions()
		// 设置默认tab
		(oldFragment as FriendListFragment).setListType(FriendListType.FriendList)
	}
}
