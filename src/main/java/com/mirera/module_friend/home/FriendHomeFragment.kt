/*
 * Shows three tabs whose titles come from friend_home_tab_title and whose pages are built from the
 * message, friend list and recently route paths, linked to a SlidingTabLayout.
 */
package com.mirera.module_friend.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.flyco.tablayout.SlidingTabLayout
import com.mirera.module_base.base.BaseFragment
import com.mirera.module_friend.R

/**
 * 好友 tab：消息 / 好友 / 最近
 */
@Route(path = "/friend/fragment/home")
class FriendHomeFragment : BaseFragment(R.layout.friend_fragment_home) {

    override fun usesActionBarLayout(): Boolean = false

    override fun onInitView() {
        val titles = resources.getStringArray(R.array.friend_home_tab_title)
        val pages = listOf("/friend/fragment/message", "/friend/fragment/friend_list", "/friend/fragment/recently")
            .map { path -> { gm.a(path, null) as Fragment } }
        val pager = requireView().findViewById<ViewPager>(R.id.vp_pager)
        pager.adapter = TabPagerAdapter(this, titles, pages)
        pager.offscreenPageLimit = pages.size
        requireView().findViewById<SlidingTabLayout>(R.id.stl_tab).setViewPager(pager)
    }

    /** 每页的 Fragment 由 pages 中对应的函数创建 */
    class TabPagerAdapter(host: Fragment, private val titles: Array<String>, private val pages: List<() -> Fragment>) :
        FragmentPagerAdapter(host.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = pages.size
        /**
         * getItem runs only when the fragment manager holds no fragment for the position, and with
         * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed.
         */
        override fun getItem(position: Int): Fragment = pages[position]()
        /**
         * titles needs at least as many entries as pages, or a title lookup past its end throws.
         */
        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }
}
