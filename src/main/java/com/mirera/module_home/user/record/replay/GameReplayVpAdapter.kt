/*
 * Supplies one replay list page for each entry of replayDays to a view pager. Each day is passed
 * to its fragment in the arguments bundle under "key_day" and is also formatted into that page's
 * title.
 */
package com.mirera.module_home.user.record.replay

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseFragmentVPAdapter
import com.mirera.module_home.R

/**
 * 回放记录
 */
class GameReplayVpAdapter(fm: FragmentManager) : BaseFragmentVPAdapter(fm) {

    /**
     * Set this before the pager asks for pages. The page count and every position lookup read this
     * list, so an empty list gives no pages.
     */
    var replayDays: List<Int> = emptyList()

    override fun createFragment(position: Int): Fragment {
        val fragment = GameReplayListFragment()
        val bundle = Bundle()
        bundle.putInt("key_day", replayDays[position])
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount(): Int = replayDays.size

    override fun getPageTitle(position: Int): CharSequence? {
        return gm.i(R.string.home_replay_day_index).format(replayDays[position])
    }
}
