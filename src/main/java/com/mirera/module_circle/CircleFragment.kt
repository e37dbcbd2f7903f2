package com.mirera.module_circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseFragment
import com.mirera.module_base.base.BaseFragmentVPAdapter
import com.mirera.module_base.user.LoginManager

/**
 * The Circle tab: recommend, follow (or the empty-follow suggestions while I follow nobody),
 * nearby and the message centre, one page each.
 */
@Route(path = "/circle/fragment/home")
class CircleFragment : BaseFragment() {

    val vpAdapter: CircleVpAdapter by lazy { CircleVpAdapter(childFragmentManager) }

    override fun usesActionBarLayout() = false

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View =
        ViewPager(inflater.context).apply {
            id = View.generateViewId()
            offscreenPageLimit = 3
        }

    override fun onInitView() {
        vpAdapter.isFollowEmpty = (LoginManager.currentUser?.attention ?: 0L) == 0L
        (view as ViewPager).adapter = vpAdapter
    }

    class CircleVpAdapter(fm: FragmentManager) : BaseFragmentVPAdapter(fm) {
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
    }
}
