/*
 * Shows the game bag as tabbed pages, one per category. loadData asks the view model's API for
 * gift categories into categories, and observeData passes each list to applyCategories.
 * applyCategories fills the pager adapter, refreshes the tab strip and opens the page matching
 * categoryId. onInitView attaches the adapter to vp_pager and the tab strip, so later category
 * updates reach the visible pager. onInitView also hides the host's action bar and sets up this
 * fragment's own bar. Back presses may be handed to a skin container child page.
 */
package com.mirera.module_home.user.game_bag

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.base.SuperFragment
import com.mirera.module_home.R
import com.mirera.module_home.props_mall.skin.SkinPreviewFragment
import com.mirera.module_home.user.game_bag.skin.BagSkinContainerFragment
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.home_fragment_game_pack.*

@Route(path = "/home/fragment/game_bag")
class GameBagFragment :
    BaseVmFragment<GameBagModel>(R.layout.home_fragment_game_pack) {

    // Target of ARouter's Autowired injection under key_bag_category_id; it picks the starting
    // page and defaults to 0, the all category.
    @JvmField
    @Autowired(name = "key_bag_category_id")
    var categoryId: Long = 0L

    // Created on first use, so childFragmentManager is read only after the fragment is attached;
    // the same adapter then serves every category update.
    private val adapterLazy = lazy { GameBagVpAdapter(childFragmentManager) }

    private val pagerAdapter: GameBagVpAdapter
        get() = adapterLazy.value


    override fun observeData() {
        viewModel.categories.observe(this) { categories ->
            applyCategories(categories)
        }
    }

    override fun loadData() {
        val model = viewModel
        model.getResult(model.getApi().getGiftCategory(), model.categories)
    }

    private fun applyCategories(list: List<GameBagCategoryBean>) {
        // Ensures an all entry with id 0 exists: [3 skins] becomes [0 all, 3 skins], while a list
        // already holding id 0 keeps its order.
        val items =
            if (list.any { it.id == 0L }) list.toMutableList()
            else list.toMutableList().apply {
                add(0, GameBagCategoryBean(0, getString(R.string.home_history_filter_all)))
            }
        pagerAdapter.categories = items
        // The pages and the tab strip are both refreshed after the list is swapped, so neither
        // keeps the old count.
        pagerAdapter.notifyDataSetChanged()
        stl_tab.notifyDataSetChanged()
        // A limit equal to the page count keeps every category page alive, so switching tabs does
        // not rebuild pages.
        vp_pager.offscreenPageLimit = pagerAdapter.count
        // A categoryId that matches nothing gives -1, which is coerced to the first page;
        // categoryId 3 over [0, 3] selects index 1.
        val targetIndex = items.indexOfFirst { it.id == categoryId }.coerceAtLeast(0)
        vp_pager.setCurrentItem(targetIndex, false)
    }

    override fun onBackPressed() {
        // The page closes at once when there is no dress state, when it is dressed, or when no
        // skin page is among the child fragments; otherwise the skin page asks first.
        if (SkinPreviewFragment.dressLiveData.value == null||SkinPreviewFragment.dressLiveData.value!!.isDress) {
            super.onBackPressed()
        } else {
            // Only a BagSkinContainerFragment child takes the back press; if it is not a
            // SuperFragment, the safe cast yields null and nothing happens.
            val currentFragment = childFragmentManager.fragments.firstOrNull { it is BagSkinContainerFragment }
            if (null == currentFragment) {
                super.onBackPressed()
            } else {
                (currentFragment as? SuperFragment)?.onBackPressed()
            }
        }
    }

    override fun onInitView() {
        // Title, menu text and back icon for the fragment's own action bar, applied below once the
        // bar view is found.
        var titleShown = gm.i(R.string.home_user_game_pack)
        var menuShow = ""
        var leftShow = com.mirera.module_base.R.drawable.base_ic_action_bar_back_arrow
        // Everything in this block is skipped when the layout has no actionBar view.
        view?.findViewById<View>(com.mirera.module_base.R.id.actionBar)?.let {
            var mActionBarBack = it.findViewById<ImageView>(com.mirera.module_base.R.id.base_actionbar_back)
            var mActionBarTitle = it.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_title)
            var mActionBarText = it.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_menu)
            if (null != activity) {
                gm.a(activity!!)
            }
            // Hides whichever action bar the host has, support or platform, so only this
            // fragment's bar is visible.
            if (activity is AppCompatActivity) {
                val parentActivity = activity as? AppCompatActivity
                if (parentActivity != null) {
                    val actionBar = parentActivity.supportActionBar
                    if (actionBar != null) {
                        actionBar.hide()
                    }
                }
            } else {
                val parentActivity = activity
                if (parentActivity != null) {
                    val actionBar = parentActivity.actionBar
                    if (actionBar != null) {
                        actionBar.hide()
                    }
                }
            }
            // Falls back to 0 without an activity, which leaves the bar at its base height with no
            // top padding.
            val statusBarHeight = if (null == activity) 0 else gm.b(
                activity!!
            )
            // grow the action bar by the status bar height and push its content below it
            it.layoutParams.height =
                resources.getDimensionPixelSize(com.mirera.module_base.R.dimen.base_actionBarSize) + statusBarHeight
            it.setPadding(0, statusBarHeight, 0, 0)

            mActionBarTitle?.text = titleShown
            mActionBarTitle?.setTextColor(gm.c(android.R.color.white))
            if (menuShow.isNotEmpty()) {
                mActionBarText?.text = menuShow
                mActionBarText?.setTextColor(gm.c(android.R.color.white))
                mActionBarText?.setOnClickListener {
                }
            }
            //show left icon
            mActionBarBack?.setImageResource(leftShow)
            // The back arrow goes through the activity's back handling, not directly through this
            // fragment's onBackPressed.
            mActionBarBack?.setOnClickListener { activity?.onBackPressed() }
            mActionBarBack?.let { gm.a(it) { true } }
        }
        // The adapter is set before the tab strip binds, so the strip attaches to a pager that
        // already has one; its tabs are rebuilt in applyCategories.
        vp_pager.adapter = pagerAdapter
        stl_tab.setViewPager(vp_pager)
    }
}
