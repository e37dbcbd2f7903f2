/*
 * Supplies the pages of a tabbed pager and its custom tabs: the page count and titles come from a
 * string array resource, each page's fragment is built on demand from the route string at the same
 * index, and every tab view is inflated from one layout.
 */
package com.mirera.module_home.user

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseFragmentVPAdapter
import com.mirera.module_base.view.BubbleSlidingTabLayout
import com.mirera.module_home.R

class UserBottomVPAdapter(fm: FragmentManager) :
    BaseFragmentVPAdapter(fm), BubbleSlidingTabLayout.CustomTabProvider {

    private val titles: Array<String> by lazy { gm.j(R.array.home_record_tab) }
    private val fragments: Array<String> by lazy {
        arrayOf(
            "/home/fragment/coupon_list",
            "/home/fragment/user_my_assets",
            "/home/fragment/record_history_game",
            "/home/fragment/record_playing"
        )
    }

    override fun createFragment(position: Int): Fragment {
        return gm.a(fragments[position], null, 1) as Fragment
    }

    /**
     * The count follows the titles, so the titles resource must have no more entries than the four
     * routes.
     */
    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    override fun createTabView(parent: ViewGroup?, position: Int): View {
        val view = View.inflate(parent?.context, R.layout.home_layout_tab_user, null)
        return view
    }

    override fun onTabSelected(tab: View?) {

    }

    override fun onTabUnselected(tab: View?) {

    }
}
