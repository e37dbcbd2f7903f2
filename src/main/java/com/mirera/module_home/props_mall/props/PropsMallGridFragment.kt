/*
 * Shows one props mall tab as a three-column paged grid, keyed by the tag id from the fragment
 * arguments. The list reloads when the shared keyword in PropsMallViewModel changes: the observer
 * handles changes while the tab is visible, and onVisible catches changes made while it was hidden
 * by comparing with lastKeyword. Tag 5 needs a store first: its empty page's retry calls
 * openStoreSelect with request code 1610, and that result saves the store, fills the store info
 * header, sets the view model's userId and refreshes. Item taps pass request code 1611, and an OK
 * result for it refreshes only the tab the parent currently shows.
 */
package com.mirera.module_home.props_mall.props

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.bean.StoreBean
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.SpaceAndSideDecoration
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_home.R

class PropsMallGridFragment :
    BaseListFragment<PropsMallViewModel, PropsMallBean>(
        R.layout.home_fragment_props_mall_grid
    ) {
    /**
     * With no arguments this is 0, which is not 5, so the fragment then behaves as an ordinary tab
     * with descriptions shown.
     */
    private val tagId by lazy { arguments?.getLong("tag_id") ?: 0L }

    /**
     * Stays null until a 1610 result arrives; item clicks copy its store_id, or null, into the
     * tapped bean.
     */
    var selectedStore: StoreBean? = null

    /**
     * Descriptions are shown on every tab except tag 5.
     */
    private val mAdapter by lazy { PropsMallRvAdapter(tagId != 5L) }

    /**
     * Inflated on first access, which is only in the 1610 handler, after setupViews has set the
     * stub's layoutResource; lazy keeps the one-time ViewStub inflate from running twice.
     */
    private val storeInfoView: View by lazy { (view?.findViewById(R.id.viewStub) as ViewStub).inflate() }

    /**
     * Starts as "" rather than null, so a null keyword on the first onVisible counts as a change
     * and refreshes, while an empty keyword does not.
     */
    private var lastKeyword: String? = ""

    /**
     * Lazy, so initStatusPager, setupViews and the 1610 handler all use this one StatusManager.
     */
    private val chooseStoreStatusPager by lazy {
        gm.a(refreshLayout,
            emptyLayout = R.layout.home_layout_props_mall_vip_store_empty,
            retry = { _: StatusManager, _: View -> openStoreSelect(this) })
    }

    // On the VIP store tab the list's pages are this pager's, so its empty page is the one that opens store selection.
    override fun initStatusPager(): StatusManager = if (tagId == 5L) chooseStoreStatusPager else super.initStatusPager()

    override fun createAdapter(): PagedListAdapterKtx<PropsMallBean> {
        return mAdapter
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(requireActivity(), 3)
    }

    override fun onRecyclerViewReady(recyclerView: RecyclerView) {
        gm.a(recyclerView, left = gm.e(4), right = gm.e(4))
        recyclerView.addItemDecoration(SpaceAndSideDecoration(space = gm.d(R.dimen.base_margin)))
    }

    /**
     * The observer skips changes while hidden, so this catches up on them once the tab becomes
     * visible.
     */
    override fun onVisible() {
        super.onVisible()
        val keyword = PropsMallViewModel.keyword.value
        if (lastKeyword != keyword) {
            lastKeyword = keyword
            refresh()
        }
    }

    override fun onInitObserve() {
        // Written before super.onInitObserve() so the view model already holds this tab's tag when
        // base observation starts.
        getViewModel().tagId = tagId
        super.onInitObserve()

        // Updating lastKeyword here keeps a later onVisible from refreshing a second time for the
        // same keyword.
        PropsMallViewModel.keyword.observe(this, Observer {
            if (isUserVisible) {
                lastKeyword = it
                refresh()
            }
        })
    }

    fun isOpenEventBus(): Boolean {
        return false
    }

    override fun setupViews() {
        super.setupViews()

        (view?.findViewById(R.id.viewStub) as ViewStub).apply {
            // Must be set before the stub inflates; storeInfoView inflates it later.
            layoutResource = R.layout.home_layout_props_vip_store_info
        }

        // Only the VIP store tab asks the user to choose a store first
        if (tagId != 5L) return

        // First access creates the pager; showing its empty page presents the choose-store prompt.
        val status = chooseStoreStatusPager
        status.showEmpty()
    }

    // Until a store is chosen the VIP store tab's empty page keeps asking for one.
    override fun onStatusViewCreated(viewHelper: StatusManager.ViewHelper) {
        if (tagId == 5L && selectedStore == null) return
        viewHelper.setText(R.id.base_status_title, R.string.home_props_empty)
    }

    override fun onInitEvent() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mAdapter.getItemOrNull(position)
            if (bean != null) {
                // Set before the sold-out check, so even sold-out items carry the chosen store.
                bean.store_id = selectedStore?.store_id

                if (bean.isSoldOut) return@setOnItemClickListener

                // 1611 is the request code onActivityResult checks for this screen.
                gm.a("/home/fragment/props_detail",
                    requestCode = 1611,
                    params = *arrayOf("key_props_details" to bean))
            }
        }
    }

    override fun usesActionBarLayout(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Refreshes only when the parent is a PropsMallFragment whose currentTagId equals
                // this tab's; for example, tag 3 refreshes only while the parent shows tag 3, and
                // any other parent ignores the result.
                1611 -> {
                    val fragment = parentFragment
                    val parent = if (fragment is PropsMallFragment) {
                        fragment
                    } else {
                        null
                    }
                    if (parent != null) {
                        if (parent.currentTagId == tagId) {
                            refresh()
                        }
                    }
                }
                1610 -> {
                    if (tagId != 5L) return

                    // A missing extra returns before any state changes.
                    val store =
                        data?.getParcelableExtra<StoreBean>("key_store_id_select") ?: return
                    selectedStore = store
                    gm.h(view?.findViewById<View>(R.id.divide))
                    gm.h(storeInfoView)
                    (view?.findViewById(R.id.tv_store_name) as TextView).text = store.store_name
                    (view?.findViewById(R.id.tv_store_address) as TextView).text = store.address

                    (view?.findViewById(R.id.tv_store_distance) as TextView).text =
                        gm.a(store.distance)

                    // Tapping the store info opens selection again so the user can change store.
                    storeInfoView.singleClick {
                        openStoreSelect(this)
                    }
                    // Set before refresh() so the reload runs with the new store's id.
                    getViewModel().userId = store.store_id

                    // Replaces the choose-store page so the grid can show.
                    val status = chooseStoreStatusPager
                    status.showContent()

                    refresh()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        private fun openStoreSelect(fragment: PropsMallGridFragment) {
            gm.a(
                "/base/fragment/store_select",
                requestCode = 1610,
                params = *arrayOf("key_store_id_select" to true)
            )
        }
    }
}
