/*
 * Hosts a FriendListFragment set to the Lately list type and shows online and total counts above
 * it. onInitView attaches or reuses that child fragment. onInitObserve rewrites the count text
 * each time FriendListViewModel.latelyResult emits, and that value is read from the class rather
 * than from an instance.
 */
package com.mirera.module_friend.recently

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseFragment
import com.mirera.module_friend.R
import com.mirera.module_friend.friend_list.FriendListFragment
import com.mirera.module_friend.friend_list.FriendListType
import com.mirera.module_friend.friend_list.FriendListViewModel

/**
 * 最近
 */
@Route(path = "/friend/fragment/recently")
class RecentlyFragment : BaseFragment(R.layout.friend_fragment_recently) {

    /**
     * 显示最近好友列表
     */
    override fun onInitView() {
        val sfm = childFragmentManager
        val fmTransaction = sfm.beginTransaction()
        val tag = FriendListFragment::class.java.name
        // Reusing the fragment found by its class-name tag avoids adding a second list when the
        // child manager already holds one.
        var fragment = sfm.findFragmentByTag(tag)
        if (null == fragment) {
            fragment = FriendListFragment::class.java.newInstance()
            fmTransaction.add(R.id.fragment_container_view_tag, fragment, tag)
        }
        val fmList = ArrayList<Fragment>()
        sfm.fragments.forEach {
            // Only fragments in the same container are hidden.
            if (it != fragment
                && it.id == R.id.fragment_container_view_tag
            ) {
                fmList.add(it)
            }
        }
        fmList.forEach {
            fmTransaction.hide(it)
        }
        fmTransaction.show(fragment!!)
        // executePendingTransactions applies this commit at once, so the fragment is added before
        // setListType runs.
        fmTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
        fmTransaction.commitAllowingStateLoss()
        sfm.executePendingTransactions()
        (fragment as FriendListFragment).setListType(FriendListType.Lately)
    }

    companion object {
        /**
         * requireView throws if the view does not exist. With online 3 and total 12,
         * friend_recently_count is filled with "3" and "12".
         */
        fun updateFriendCount(_this: RecentlyFragment, onlineCount: Int, allCount: Int) {
            val tv = _this.requireView().findViewById<TextView>(
                R.id.tv_friend_count
            )
            gm.a(tv, true)
            tv.text = _this.getString(
                R.string.friend_recently_count,
                onlineCount.toString(), allCount.toString()
            )
        }
    }

    override fun onInitObserve() {
        val _this = this
        // 通知 Count 发生变化
        FriendListViewModel.latelyResult.observe(_this) {
            // A null result shows 0 for both counts.
            updateFriendCount(
                _this,
                onlineCount = it?.online_count ?: 0,
                allCount = it?.all_count ?: 0
            )
        }
    }

    override fun usesActionBarLayout(): Boolean = false
}
