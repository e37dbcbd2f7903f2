/*
 * Builds the main screen's tab pager from five parallel slots, each with a title, a selected icon,
 * an unselected icon and a fragment made from a path string. Reading fragments drops every slot
 * whose fragment is null, and it removes that slot's title and icons too. customTabEntity and the
 * pager overrides then index the pruned lists. For them to line up, fragments must be read before
 * titles or customTabEntity.
 */
package com.mirera.module_home.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.amap.api.mapcore.util.gm
import com.flyco.tablayout.listener.CustomTabEntity
import com.mirera.module_base.base.BaseFragmentVPAdapter
import com.mirera.module_base.view.TabEntity
import com.mirera.module_home.R

class MainFragmentAdapter(fm: FragmentManager) : BaseFragmentVPAdapter(fm) {
    val titles: MutableList<String> by lazy {
        gm.j(R.array.home_tab_title).toMutableList()
    }
    val iconSelectedIds: MutableList<Int> by lazy {
        mutableListOf(
            R.drawable.home_ic_tab_business_selected,
            R.drawable.home_ic_tab_circle_selected,
            R.drawable.home_ic_tab_team_selected,
            R.drawable.home_ic_tab_friend_selected,
            R.drawable.home_ic_tab_my_selected
        )
    }
    val iconUnselectedIds: MutableList<Int> by lazy {
        mutableListOf(
            R.drawable.home_ic_tab_business_unselected,
            R.drawable.home_ic_tab_circle_unselected,
            R.drawable.home_ic_tab_team_unselected,
            R.drawable.home_ic_tab_friend_unselected,
            R.drawable.home_ic_tab_my_unselected
        )
    }
    val instanceList: ArrayList<Fragment?> by lazy {
        arrayListOf(
            gm.a("/business/fragment/main", null),
            gm.a("/circle/fragment/home", null),
            gm.a("/home/fragment/team", null),
            gm.a("/friend/fragment/home", null),
            gm.a("/home/fragment/user", null)
        )
    }

    // A null fragment is skipped, and its title and icons are removed (their index shifts by the tabs removed before).
    val fragments: List<Fragment> by lazy {
        mutableListOf<Fragment>().also {
            // Counts the slots already removed. For example, if slots 1 and 3 are null, slot 1 is
            // removed at index 1, then slot 3 is removed at 3-1=2, which is its position after the
            // first removal.
            var removed = 0
            instanceList.forEachIndexed { index, fragment ->
                if (fragment == null) {
                    titles.removeAt(index - removed)
                    iconSelectedIds.removeAt(index - removed)
                    iconUnselectedIds.removeAt(index - removed)
                    removed++
                }
                // Inside run, it still names the list from also, so non-null fragments are
                // appended in tab order.
                fragment?.run { it.add(fragment) }
            }
        }
    }
    /**
     * Built from titles as they are on first access, so the entries match the fragments only if
     * fragments was read first.
     */
    val customTabEntity: ArrayList<CustomTabEntity> by lazy {
        arrayListOf<CustomTabEntity>().also {
            titles.forEachIndexed { i, _ ->
                it.add(
                    TabEntity(
                        titles[i],
                        iconSelectedIds[i],
                        iconUnselectedIds[i]
                    )
                )
            }
        }
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
