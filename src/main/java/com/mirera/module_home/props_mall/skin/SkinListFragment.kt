/*
 * Shows a horizontal strip of skin category tabs above a three-column paged grid of skins, where
 * the user can preview items or add them to a cart. Loading starts with viewModel.loadTabList.
 * When the tab list arrives, the first tab is selected, its id goes into viewModel.targetId and
 * the grid is refreshed. Preview state is the shared SkinPreviewFragment.dressLiveData, which
 * previewSkin edits in place and then posts back. The cart is the shared
 * SkinViewModel.cachedSkins, and SkinViewModel.refreshSignal redraws the grid.
 */
package com.mirera.module_home.props_mall.skin

import android.view.View
import androidx.lifecycle.Observer
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.SpaceAndSideDecoration
import com.mirera.module_home.R
import com.mirera.module_home.props_mall.props.PropsMallViewModel
import kotlinx.android.synthetic.main.home_fragment_skin_list.*

class SkinListFragment : BaseListFragment<SkinViewModel, SkinListBean>(
    R.layout.home_fragment_skin_list, true
) {
    // Copy of PropsMallViewModel.keyword, updated by refreshIfStale and by the keyword observer
    // just before they refresh.
    var currentTab: String? = ""
    val tabAdapter = SkinTabRvAdapter()
    val listAdapter2 = SkinListRvAdapter()
    override fun setupViews() {
        super.setupViews()
        rv_tab.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)

        rv_tab.addItemDecoration(
            SpaceAndSideDecoration(
                vertical = gm.e(7),
                startSide = gm.d(R.dimen.base_margin),
                endSide = gm.d(R.dimen.base_margin)
            )
        )

        rv_tab.adapter = tabAdapter
    }

    override fun onStatusRetry() {
        // Reloads the tabs as well, because the grid query depends on targetId, which is only set
        // from a loaded tab list; a new tab list then triggers its own refresh through the
        // observer.
        viewModel.loadTabList()
        super.onStatusRetry()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(requireActivity(), 3)
    }

    override fun createAdapter(): PagedListAdapterKtx<SkinListBean> {
        return listAdapter2
    }

    override fun usesActionBarLayout(): Boolean {
        return false
    }

    override fun onRecyclerViewReady(recyclerView: RecyclerView) {
        // 4dp left and right padding; top and bottom keep their defaults (mask 10)
        gm.a(recyclerView, gm.e(4), null, gm.e(4), null, 10)
        // With no item animator, the notifyDataSetChanged calls from refreshSignal redraw cells
        // without change animations.
        recyclerView.itemAnimator = null
    }

    override fun refreshIfStale() {
        super.refreshIfStale()
        val keyword = PropsMallViewModel.keyword.value
        // The check only syncs currentTab; refresh runs every time, whether or not the keyword
        // changed.
        if (currentTab != keyword) {
            currentTab = keyword
        }
        refresh()
    }
    override fun onInitEvent() {
        super.onInitEvent()
        tabAdapter.setOnItemClickListener { _, _, position ->
            tabAdapter.selectedPosition = position
            tabAdapter.notifyDataSetChanged()
            tabAdapter.getItemOrNull(position)?.apply {
                val targetId = id ?: 0L

                if (viewModel.targetId != targetId) {
                    viewModel.targetId = targetId
                    refresh()
                }
            }
        }

        listAdapter2.setOnItemClickListener { _, _, position ->
            listAdapter2.getItemOrNull(position)?.let {
                previewSkin(it)
            }
        }

        listAdapter2.setOnItemChildClickListener { _, view, position ->
            listAdapter2.getItemOrNull(position)?.let { bean ->
                val isDressed = SkinPreviewFragment.dressLiveData.value?.dress_info?.isDress(
                    bean.item_id ?: 0
                ) == true
                // Tapping the child view of an item not yet previewed starts its preview; tapping
                // it on an item already previewed adds it to the cart.
                if (!isDressed) {
                    previewSkin(bean)
                } else {
                    // Already being previewed: add it to the cart once and animate it towards the cart
                    if (!SkinViewModel.cachedSkins.contains(bean)) {
                        SkinViewModel.cachedSkins.add(bean)
                        // The grandparent view is the animation start. If it is not a View, the
                        // skin is still added but not animated.
                        val flArrow: View? = view.parent.parent as? View
                        if (flArrow != null) {
                            val parent = parentFragment
                            if (parent is SkinContainerFragment) {
                                // The animation only runs when this fragment is hosted in
                                // SkinContainerFragment; a missing icon is passed as an empty
                                // string.
                                parent.addCartAnim(flArrow, bean.icon ?: "")
                            }
                        }
                    } else {
                        // A skin already in cachedSkins is never added twice; the user gets a
                        // toast instead.
                        showToast(R.string.home_props_add_cart_tips)
                    }
                }
            }
        }
    }
    override fun onInitObserve() {
        super.onInitObserve()

        viewModel.tabListLiveData.observe(this, Observer {
            // PagingData.from wraps the whole list as one static page.
            tabAdapter.submitData(lifecycle, PagingData.from(it))

            // An empty tab list selects nothing and leaves the grid unrefreshed.
            it.getOrNull(0)?.apply {
                val targetId = id ?: 0L
                tabAdapter.selectedPosition = 0
                tabAdapter.notifyDataSetChanged()
                viewModel.targetId = targetId
                refresh()
            }
        })
        viewModel.errorLiveData.observe(this, Observer {
            showErrorStatus()
        })
        SkinViewModel.refreshSignal.observe(this, Observer {
            listAdapter2.notifyDataSetChanged()
        })

        PropsMallViewModel.keyword.observe(this, Observer {
            // Keyword changes while the fragment is hidden are skipped here; refreshIfStale picks
            // up the current keyword later.
            if (isUserVisible) {
                currentTab = it
                refresh()
            }
        })

    }

    override fun onInitData() {
        viewModel.loadTabList()
    }
    private fun previewSkin(bean: SkinListBean) {
        // Does nothing until preview data exists, and also for sold-out skins. Otherwise it
        // toggles: an item already worn has its slot restored from pendingDress (null when nothing
        // is pending) and singlePreview cleared; any other item fills its slot and becomes
        // singlePreview.
        val value = SkinPreviewFragment.dressLiveData.value ?: return
        val isDressed = value.dress_info?.isDress(bean.item_id ?: 0) == true
        val pendingInfo = SkinPreviewFragment.pendingDress?.dress_info
        if (!bean.isSoldOut()) {
            if (isDressed) {
                when (bean.getSubTypeEnum()) {
                    SubTypeEnum.SKIN -> value.dress_info?.clothes = pendingInfo?.clothes
                    SubTypeEnum.MIC -> value.dress_info?.mic = pendingInfo?.mic
                    SubTypeEnum.AVATAR_FRAME -> value.dress_info?.head_board =
                        pendingInfo?.head_board
                    else -> {}
                }
                value.singlePreview = null
                value.isDress = false
            } else {
                when (bean.getSubTypeEnum()) {
                    SubTypeEnum.SKIN -> value.dress_info?.clothes = bean
                    SubTypeEnum.MIC -> value.dress_info?.mic = bean
                    SubTypeEnum.AVATAR_FRAME -> value.dress_info?.head_board = bean
                    else -> {}
                }
                value.singlePreview = bean
                value.isDress = false
            }
            // Reassigning the same mutated object is what notifies observers, since editing its
            // fields alone does not.
            SkinPreviewFragment.dressLiveData.value = value
        }
    }
}
