package com.mirera.module_circle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.flyco.tablayout.SlidingTabLayout
import com.mirera.module_base.base.BaseFragment
import com.mirera.module_base.base.BaseFragmentVPAdapter
import com.mirera.module_base.user.LoginManager

/**
 * The Circle tab: recommend, follow (or the empty-follow suggestions while I follow nobody),
 * nearby and the message centre, one page each, under their titles.
 */
@Route(path = "/circle/fragment/home")
class CircleFragment : BaseFragment(R.layout.circle_fragment_home) {

    val vpAdapter: CircleVpAdapter by lazy {
        CircleVpAdapter(childFragmentManager, resources.getStringArray(R.array.circle_home_tab_title))
    }

    override fun usesActionBarLayout() = false

    override fun onInitView() {
        vpAdapter.isFollowEmpty = (LoginManager.currentUser?.attention ?: 0L) == 0L
        val pager = requireView().findViewById<ViewPager>(R.id.vp_pager)
        pager.offscreenPageLimit = 3
        pager.adapter = vpAdapter
        requireView().findViewById<SlidingTabLayout>(R.id.stl_tab).setViewPager(pager)
    }

    class CircleVpAdapter(fm: FragmentManager, private val titles: Array<String>) : BaseFragmentVPAdapter(fm) {
        // While set, the follow page is /circle/fragment/follow_empty; its "skip" clears it.
        var isFollowEmpty = false

        override fun createFragment(position: Int): Fragment = gm.a(
            when (position) {
                0 -> "/circle/fragment/recommend"
                1 -> if (isFollowEmpty) "/circle/fragment/follow_empty" else "/circle/fragment/follow"
                2 -> "/circle/fragment/nearby"
                else -> "/circle/fragment/msg_center"
            }, null
        ) ?: Fragment() // a page whose route is not in the build stays blank

        override fun getCount() = 4

        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }
}
