/*
 * Builds one pager page per entry in categories, titled with the category name. Skin categories
 * get a skin container fragment; every other category gets a grid fragment that is handed its
 * category id.
 */
package com.mirera.module_home.user.game_bag

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mirera.module_base.base.BaseFragmentVPAdapter
import com.mirera.module_home.user.game_bag.skin.BagSkinContainerFragment

class GameBagVpAdapter(fm: FragmentManager) : BaseFragmentVPAdapter(fm) {

    /**
     * Must be set before the pager asks for pages, since count, titles and fragments all index
     * this list and page positions follow its order.
     */
    var categories: List<GameBagCategoryBean> = emptyList()
    override fun createFragment(position: Int): Fragment {
        return if (categories[position].isSkin()) {
            BagSkinContainerFragment()
        } else {
            GameBagGridFragment().apply {
                // The id is passed through the fragment arguments Bundle under key_category_id, so
                // it is restored if the fragment is re-created.
                arguments = Bundle().apply { putLong("key_category_id", categories[position].id) }
            }
        }
    }

    override fun getCount(): Int {
        return categories.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return categories[position].name
    }
}
