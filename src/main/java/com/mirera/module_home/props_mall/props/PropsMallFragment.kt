/*
 * Shows a tabbed page of categories with a search box above it. loadCategories puts the status
 * pager into its loading state and asks the view model for the category list. The categoryList
 * observer then shows the content, hands the list to the pager adapter and refreshes the tabs.
 * errorLiveData switches to the error view, whose retry runs the load again. Search text reaches
 * the pages only through the shared PropsMallViewModel.keyword LiveData, which the search action,
 * emptying the box and page changes all post to.
 */
package com.mirera.module_home.props_mall.props

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.util.CommonUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.flyco.tablayout.SlidingTabLayout
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_frame.view.ClearEditText
import com.mirera.module_home.R

/**
 * 道具商城
 */
@Route(path = "/home/fragment/props_mall")
class PropsMallFragment : BaseVmFragment<PropsMallViewModel>(R.layout.home_fragment_props_mall, true) {

    /**
     * Tag id of the page selected last; -1 before any page is selected or when the position has no
     * category.
     */
    var currentTagId: Long = -1

    private val vpAdapter by lazy { PropsMallVpAdapter(childFragmentManager) }
    /**
     * Lazy, so it is first built inside loadCategories, once the view exists; requireView would
     * throw before that.
     */
    private val statusPager by lazy {
        gm.a(requireView().findViewById<View>(R.id.ll_container), retry = { _, _ ->
            loadCategories()
        })
    }

    override fun onInitEvent() {
        with(requireView().findViewById<TextView>(R.id.cet_search)) {
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    PropsMallViewModel.keyword.postValue(text.toString().trim())
                    // hides the soft keyboard
                    gm.e(requireView().findViewById<View>(R.id.cet_search))
                }
                // Returning true consumes every editor action, not only search.
                true
            }
        }

        // Posts only when characters were removed and the box is now empty, for example by the
        // clear button or by deleting the last letter. An empty keyword is then posted and the
        // filter resets without pressing search.
        requireView().findViewById<ClearEditText>(R.id.cet_search).setOnTextWatcherListener { s, start, before, count ->
            if (before > 0 && requireView().findViewById<ClearEditText>(R.id.cet_search).length() == 0) {
                PropsMallViewModel.keyword.postValue(s.toString())
            }
        }

        requireView().findViewById<ViewPager>(R.id.vp_pager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // getOrNull keeps a position past the end of the list from throwing, giving -1
                // instead.
                currentTagId = vpAdapter.categories.getOrNull(position)?.tag_id ?: -1
                // With no text in the box there is no filter to undo, so a page change posts
                // nothing.
                if (requireView().findViewById<ClearEditText>(R.id.cet_search).realText.isNullOrEmpty()) {
                    return
                }

                // Emptying the box and posting an empty keyword drops the previous search when the
                // user switches tabs.
                requireView().findViewById<ClearEditText>(R.id.cet_search).setText("")
                PropsMallViewModel.keyword.postValue("")
            }
        })
    }

    override fun onInitObserve() {
        viewModel.categoryList.observe(this) {
            statusPager.showContent()

            vpAdapter.categories = it
            vpAdapter.notifyDataSetChanged()

            // Keeps every category page alive, so switching tabs does not rebuild them. It is set
            // after notifyDataSetChanged so the count comes from the new list.
            requireView().findViewById<ViewPager>(R.id.vp_pager).offscreenPageLimit = vpAdapter.count
            // The tab strip does not track adapter changes by itself, so it is told to rebuild its
            // tabs.
            requireView().findViewById<SlidingTabLayout>(R.id.stl_tab).notifyDataSetChanged()
        }

        viewModel.errorLiveData.observe(this) {
            statusPager.showError()
        }
    }

    override fun onInitData() {
        loadCategories()
    }

    override fun onInitView() {
        val title = gm.i(R.string.home_props_mall_title)
        val backIcon = com.mirera.module_base.R.drawable.base_ic_action_bar_back_arrow
        view?.findViewById<View>(com.mirera.module_base.R.id.actionBar)?.let { actionBar ->
            val backView = actionBar.findViewById<ImageView>(com.mirera.module_base.R.id.base_actionbar_back)
            val titleView = actionBar.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_title)
            val menuView = actionBar.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_menu)
            activity?.let { gm.a(it) }
            // hide the activity's own action bar in favour of the layout's one
            if (activity is AppCompatActivity) {
                (activity as? AppCompatActivity)?.supportActionBar?.hide()
            } else {
                activity?.actionBar?.hide()
            }
            // Falls back to 0 when the fragment has no activity.
            val statusBarHeight = activity?.let { gm.b(it) } ?: 0
            CommonUtils.adjustActionBarLayout(
                com.mirera.module_base.R.dimen.base_actionBarSize,
                statusBarHeight,
                actionBar,
                null,
                1,
                0,
                statusBarHeight,
                0,
                0
            )
            titleView?.text = title
            titleView?.setTextColor(gm.c(android.R.color.white))
            if ("".isNotEmpty()) {
                menuView?.text = ""
                menuView?.setTextColor(gm.c(android.R.color.white))
                menuView?.setOnClickListener { }
            }
            backView?.setImageResource(backIcon)
            backView?.setOnClickListener { activity?.onBackPressed() }
            backView?.let { gm.a(it) { true } }
        }

        // The adapter must be set before setViewPager, because the tab layout rejects a pager
        // without an adapter and reads its tabs from it.
        requireView().findViewById<ViewPager>(R.id.vp_pager).adapter = vpAdapter
        requireView().findViewById<SlidingTabLayout>(R.id.stl_tab).apply {
            setViewPager(requireView().findViewById(R.id.vp_pager))
        }
    }

    private fun loadCategories() {
        // The result arrives later through the categoryList or errorLiveData observers, which
        // replace this loading state.
        statusPager.showLoading()
        viewModel.getBagCategoryList()
    }

}
