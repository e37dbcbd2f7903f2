/*
 * Backs the friend info tab pager. The page count and titles come from the friend_info_tab_title
 * array. Each page is built from the route path at the same index in fragments, with the user id
 * passed under "key_user_id".
 */
package com.mirera.module_friend.friend

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseFragmentVPAdapter
import com.mirera.module_friend.R

class FriendInfoVpAdapter(fm: FragmentManager, private val userId: String) : BaseFragmentVPAdapter(fm){

    /** 标题 */
    private val titles:Array<String> by lazy {
        gm.j(R.array.friend_info_tab_title)
    }

    /** 跳转地址 */
    private val fragments:Array<String> by lazy {
        arrayOf("/home/fragment/record_history_game", "/circle/fragment/user")
    }
    override fun getCount(): Int {
        return titles.size
    }

    override fun createFragment(i: Int): Fragment {
        // i ranges over titles, so the title array may hold no more than the two paths in
        // fragments. A null result throws through !!.
        return gm.e(fragments[i], "key_user_id" to userId)!!
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

}
