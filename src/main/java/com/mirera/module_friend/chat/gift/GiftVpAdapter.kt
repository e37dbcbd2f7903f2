/*
 * Supplies a fixed number of GiftPageFragment pages to a view pager, and each page is given its
 * own position.
 */
package com.mirera.module_friend.chat.gift

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mirera.module_base.base.BaseFragmentVPAdapter

class GiftVpAdapter(fm: FragmentManager, private val count: Int) : BaseFragmentVPAdapter(fm) {

    override fun createFragment(position: Int): Fragment {
        return GiftPageFragment().apply {
            arguments = Bundle().apply {
                // Each fragment gets its zero-based position under key_page, so the first page is
                // 0.
                putInt("key_page", position)
            }
        }
    }

    override fun getCount(): Int {
        return count
    }
}
