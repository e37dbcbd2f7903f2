/*
 * Turns the category list into pager pages: skin categories get a SkinContainerFragment, and all
 * others a PropsMallGridFragment carrying the category's tag id under "tag_id".
 */
package com.mirera.module_home.props_mall.props

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mirera.module_base.base.BaseFragmentVPAdapter
import com.mirera.module_home.props_mall.skin.SkinContainerFragment

class PropsMallVpAdapter(fm: FragmentManager) : BaseFragmentVPAdapter(fm) {
    /**
     * Empty by default, so the pager shows no pages until a list is assigned.
     */
    var categories: List<PropsCategoryBean> = emptyList()

    override fun createFragment(position: Int): Fragment = if(categories[position].isSkin) {
        SkinContainerFragment()
    } else {
        PropsMallGridFragment().apply {
            // A null tag_id is passed as 0.
            arguments = Bundle().apply { putLong("tag_id", categories[position].tag_id ?: 0) }
        }
    }

    override fun getCount(): Int {
        return categories.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return categories[position].tag_name
    }
}
