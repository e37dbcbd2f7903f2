/*
 * A titled page in the friend_fragment_recently layout with its friend count hidden; subclasses
 * put a FriendListFragment in it and may set the title through actionBar.
 */
package com.mirera.module_friend.friend_list.add

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mirera.module_base.base.BaseFragment
import com.mirera.module_base.sdk.rongyun.ChatManager
import com.mirera.module_friend.R
import com.mirera.module_friend.friend_list.FriendListFragment

/**
 * 带标题栏、装一个好友列表（FriendListFragment）的页面，子类在 initActionBar 或 onInitView 中放入列表
 */
abstract class BaseFriendListContainerFragment : BaseFragment(R.layout.friend_fragment_recently) {

    open fun initActionBar() {}

    /** 为 true 时收到新消息就静默刷新列表 */
    open fun isObserveUnread(): Boolean = true

    override fun onInitView() {
        view?.findViewById<View>(R.id.tv_friend_count)?.visibility = View.GONE
        initActionBar()
    }

    override fun onInitObserve() {
        if (isObserveUnread()) {
            // Refreshes only a list added with its class name as tag; without such a child the
            // event does nothing.
            ChatManager.unreadMsgEvent.observe(this) {
                (childFragmentManager.findFragmentByTag(FriendListFragment::class.java.name) as? FriendListFragment)
                    ?.refresh(true)
            }
        }
    }

    fun actionBar(title: String) {
        // Without an action bar nothing is set; the back icon goes through the activity's back
        // handling.
        val bar = actionBar ?: return
        bar.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_title)?.text = title
        bar.findViewById<ImageView>(com.mirera.module_base.R.id.base_actionbar_back)
            ?.setOnClickListener { activity?.onBackPressed() }
    }
}
