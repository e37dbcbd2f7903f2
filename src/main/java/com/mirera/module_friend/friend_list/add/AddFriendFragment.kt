/*
 * Hosts three tabs, a FriendListFragment followed by two pages built from route paths, and passes
 * the keyboard's search action to the first tab.
 */
package com.mirera.module_friend.friend_list.add

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.flyco.tablayout.SlidingTabLayout
import com.mirera.module_base.base.BaseFragment
import com.mirera.module_friend.R
import com.mirera.module_friend.friend_list.FriendListFragment
import com.mirera.module_friend.friend_list.FriendListType
import com.mirera.module_friend.home.FriendHomeFragment

/**
 * 添加好友：搜索用户 / 附近的玩家 / 推荐（杀手）
 */
@Route(path = "/friend/fragment/add_friend")
class AddFriendFragment : BaseFragment(R.layout.friend_fragment_add_friend) {

    override fun onInitView() {
        val titles = arrayOf(gm.i(R.string.friend_search), gm.i(R.string.friend_nearby), gm.i(R.string.friend_recommend))
        val pager = requireView().findViewById<ViewPager>(R.id.vp_pager)
        // Each page is a factory that the adapter calls only when it first builds that position;
        // titles follow the same order.
        val pages = listOf(
            { FriendListFragment() },
            { gm.a("/friend/fragment/nearby", null) as Fragment },
            { gm.a("/friend/fragment/killer", null) as Fragment }
        )
        pager.adapter = FriendHomeFragment.TabPagerAdapter(this, titles, pages)
        // A limit equal to the page count keeps every built page attached while switching tabs.
        pager.offscreenPageLimit = pages.size
        requireView().findViewById<SlidingTabLayout>(R.id.stl_tab).setViewPager(pager)
    }

    override fun onInitEvent() {
        val etSearch = requireView().findViewById<EditText>(R.id.cet_search)
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            val pager = requireView().findViewById<ViewPager>(R.id.vp_pager)
            pager.currentItem = 0
            // FragmentPagerAdapter 以 "android:switcher:<pagerId>:<position>" 作为页面 tag
            val page = childFragmentManager.findFragmentByTag("android:switcher:${pager.id}:0")
            (page as? FriendListFragment)?.run {
                // If the first page has not been built yet, no fragment has the tag and the typed
                // words are not applied.
                setListType(FriendListType.SearchUser)
                setSearchWords(etSearch.text.toString().trim())
            }
            // True consumes the search action.
            true
        }
    }

}
