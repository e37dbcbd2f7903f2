/*
 * ViewPager adapter base whose `getItem` forwards to the subclass's `createFragment`. Since
 * `getItemPosition` always returns `POSITION_NONE`, each `notifyDataSetChanged` drops every page
 * and builds it again. `BEHAVIOR_SET_USER_VISIBLE_HINT` keeps the `setUserVisibleHint` callbacks.
 */
package com.mirera.module_base.base

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

abstract class BaseFragmentVPAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {

    abstract fun createFragment(position: Int): Fragment

    override fun getItemPosition(`object`: Any): Int {
        //返回POSITION_NONE，notifyDataSetChanged()时重新创建页面
        return POSITION_NONE
    }

    override fun getItem(i: Int) = createFragment(i)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The state pager may return a fragment restored from saved state rather than a new
        // `createFragment` result, so the cast just exposes it as a Fragment.
        val fragment = super.instantiateItem(container, position) as Fragment
        return fragment
    }
}
