/*
 * Feeds the rank pager with one page per area. The titles and the area list are chosen by the same
 * platform check, so positions in the two line up.
 */
package com.mirera.module_home.user.rank

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseFragmentVPAdapter
import com.mirera.module_base.sdk.Platform
import com.mirera.module_home.R

class RankVpAdapter(fm: FragmentManager) : BaseFragmentVPAdapter(fm) {

    val areaTitles: Array<String> =
        if (Platform.instance.isGoogleLoginAvailable())
            gm.j(R.array.home_rank_area_overseas)
        else
            gm.j(R.array.home_rank_area)

    val areas: List<RankAreaEnum> =
        if (Platform.instance.isGoogleLoginAvailable())
            /**
             * On that platform only these two areas are offered.
             */
            listOf(RankAreaEnum.NATIONWIDE, RankAreaEnum.STORE_WIDE)
        else
            RankAreaEnum.values().toList()

    /**
     * The page count comes from the titles while createFragment indexes areas, so the title array
     * must not be longer than areas.
     */
    override fun getCount() = areaTitles.size

    override fun getPageTitle(position: Int) =
        if (position in 0..areaTitles.lastIndex)
            areaTitles[position] else position.toString()

    /**
     * Any area other than CITYWIDE and STORE_WIDE gets a plain RankListFragment.
     */
    override fun createFragment(position: Int): Fragment = when (areas[position]) {
        RankAreaEnum.CITYWIDE -> RankCityWideFragment()
        RankAreaEnum.STORE_WIDE -> RankStoreWideFragment()
        else -> RankListFragment()
    }
}
