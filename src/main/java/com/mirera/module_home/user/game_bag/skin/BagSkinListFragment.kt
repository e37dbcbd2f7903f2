/*
 * Shows the bag's owned skins in a three-column grid, filtered by a horizontal tab strip, and lets
 * the user preview, renew, inspect and save dressed items. Loading starts with the tab list: its
 * observer selects the first tab, stores that tab's id in viewModel.targetId and calls refresh,
 * and later tab clicks change targetId the same way. Tapping a skin toggles it inside the shared
 * SkinPreviewFragment.dressLiveData. Renewal goes from BagSkinRenewDialog through a confirm dialog
 * to the parent container's createOrder. saveDress calls wearSkin, and resultLiveData then either
 * shows the content or reloads the skins and shows a success dialog.
 */
package com.mirera.module_home.user.game_bag.skin

import android.content.DialogInterface

import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.mapcore.util.gm
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.dialog.BaseSuccessDialog
import com.mirera.module_base.exceptions.BusinessException
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.SpaceAndSideDecoration
import com.mirera.module_home.R
import com.mirera.module_home.props_mall.skin.DressBean
import com.mirera.module_home.props_mall.skin.SkinListBean
import com.mirera.module_home.props_mall.skin.SkinPreviewFragment
import com.mirera.module_home.props_mall.skin.SkinTabRvAdapter
import com.mirera.module_home.props_mall.skin.SkinViewModel
import com.mirera.module_home.props_mall.skin.SubTypeEnum
import com.mirera.module_home.user.game_bag.GameBagDetailModel
import com.mirera.module_home.user.game_bag.GamePropsDialog
import com.mirera.module_home.user.game_bag.GiftPropsDialog

class BagSkinListFragment :
    BaseListFragment<BagSkinViewModel, SkinListBean>(R.layout.home_fragment_skin_list, true) {
    /**
     * Lazily created, but observeGiftPropsData reads it during observeData, so it exists from then
     * on, before any long press needs it.
     */
    private val mGameDetailViewModel by lazy {
        createViewModel(GameBagDetailModel::class.java)
    }
    private val tabAdapter = SkinTabRvAdapter()
    private val skinAdapter = BagSkinListRvAdapter()
    /**
     * Set by saveDress and read by the resultLiveData observer: true only shows the content, false
     * reloads owned skins and shows the success dialog.
     */
    private var dressMode = false
    override fun createAdapter(): PagedListAdapterKtx<SkinListBean> {
        return skinAdapter
    }

    /**
     * Tabs are reloaded before the base retry because the skin list depends on targetId, which the
     * tab observer sets.
     */
    override fun onStatusRetry() {
        viewModel.loadTabList()
        super.onStatusRetry()
    }

    override fun onRecyclerViewReady(recyclerView: RecyclerView) {
        // grid item spacing, the two left out arguments use their defaults (mask 10)
        gm.a(recyclerView, gm.e(4), null, gm.e(4), null, 10)
        recyclerView.itemAnimator = null
    }

    override fun onInitEvent() {
        super.onInitEvent()
        // The tab highlight is redrawn even on a repeat click, but the list reloads only when the
        // id changes; a tab with a null id maps to 0, so it reloads nothing if targetId is already
        // 0.
        tabAdapter.setOnItemClickListener { _, _, index ->
            tabAdapter.selectedPosition = index
            tabAdapter.notifyDataSetChanged()
            val item = tabAdapter.getItemOrNull(index) ?: return@setOnItemClickListener
            val targetId = item.id ?: 0L
            if (viewModel.targetId == targetId) return@setOnItemClickListener

            viewModel.targetId = targetId
            refresh()
        }

        skinAdapter.setOnItemClickListener { _, _, position ->
            val item = skinAdapter.getItemOrNull(position) ?: return@setOnItemClickListener

            // With no dress state yet published, taps on skins do nothing.
            val live = SkinPreviewFragment.dressLiveData.value
                ?: return@setOnItemClickListener

            // A null item_id is checked as 0.
            val isDress = live.dress_info?.isDress(item.item_id ?: 0) == true
            // Untoggling restores the slot from the pendingDress snapshot, so the preview returns
            // to the earlier outfit rather than to an empty slot.
            if (isDress) {
                val old = SkinPreviewFragment.pendingDress?.dress_info
                when (item.getSubTypeEnum()) {
                    SubTypeEnum.SKIN -> {
                        live.dress_info?.clothes = old?.clothes
                    }

                    SubTypeEnum.MIC -> {
                        live.dress_info?.mic = old?.mic
                    }

                    SubTypeEnum.AVATAR_FRAME -> {
                        live.dress_info?.head_board = old?.head_board
                    }

                    else -> {}
                }
                live.singlePreview = null
                live.isDress = false
            } else {
                // Subtypes other than the three listed leave dress_info unchanged but still become
                // the single preview.
                when (item.getSubTypeEnum()) {
                    SubTypeEnum.SKIN -> {
                        live.dress_info?.clothes = item
                    }

                    SubTypeEnum.MIC -> {
                        live.dress_info?.mic = item
                    }

                    SubTypeEnum.AVATAR_FRAME -> {
                        live.dress_info?.head_board = item
                    }

                    else -> {}
                }
                live.singlePreview = item
                live.isDress = false

            }
            // The object was changed in place, so assigning it again is what notifies observers.
            SkinPreviewFragment.dressLiveData.value = live
        }

        // Child clicks open renewal for that skin.
        skinAdapter.setOnItemChildClickListener { _, _, position ->
            val item = skinAdapter.getItemOrNull(position) ?: return@setOnItemChildClickListener
            val goods = item.goods_list

            // Without any goods there is nothing to renew, so only a toast is shown.
            if (goods.isNullOrEmpty()) {
                showToast(R.string.home_user_bag_renew_special)
                return@setOnItemChildClickListener
            }

            BagSkinRenewDialog(
                requireActivity(),
                getString(R.string.home_user_bag_renew_title),
                goods
            ).apply {
                onSelectListener = {
                    showConfirmRenewDialog(item, it)
                }
            }.show()
        }

        // The detail result arrives through propsLiveData and is shown by observeGiftPropsData.
        skinAdapter.setOnItemLongClickListener { _, _, position ->
            skinAdapter.getItemOrNull(position)?.id?.let {
                mGameDetailViewModel.loadPropsDetail(it)
            }
        }
    }

    /**
     * Builds the renewal confirmation from the skin name and the chosen term text. Confirming
     * dismisses the dialog, then passes the new expiry and the order to the parent container.
     */
    private fun showConfirmRenewDialog(data: SkinListBean, info: SkinListBean.GoodsInfo) {
        val message = getString(R.string.home_user_bag_renew_tips, data.name, info.term_text)
        // confirm dialog, the left out arguments use their defaults (mask 6334)
        gm.a(
            this, message, null, null, false, null, 0, R.string.base_confirm, null,
            gm.c(R.color.base_yellow_c6904e),
            { dialog: DialogInterface ->
                dialog.dismiss()
                // a zero term leaves the end time at 0, otherwise the term is added to the current end time
                val endTime = if ((info.term ?: 0L) == 0L) {
                    0L
                } else {
                    (data.end_time ?: 0L) + (info.term ?: 0L)
                }
                // Example: with end_time 1000 and term 500, endTime is 1500; a null or 0 term
                // gives 0.
                val currencyId = data.getCurrencyId()
                (parentFragment as? BagSkinContainerFragment)?.let { container ->
                    container.expireTime = endTime
                    // expireTime is set before createOrder is called. If the parent is not a
                    // BagSkinContainerFragment, neither happens. A missing num defaults to 1 and a
                    // missing type to 3.
                    container.createOrder(
                        info.goods_id ?: 0L,
                        data.num ?: 1,
                        type = data.type ?: 3,
                        currency = currencyId
                    )
                }
            },
            R.string.base_cancel, null, null, 6334
        )
    }

    override fun observeData() {
        super.observeData()
        // An empty tab list still clears the strip, but it leaves targetId unchanged and loads no
        // skins.
        viewModel.tabListLiveData.observe(this) { tabs ->
            tabAdapter.submitPagingData(lifecycle, PagingData.from(tabs))
            val target = tabs.getOrNull(0) ?: return@observe
            tabAdapter.selectedPosition = 0
            tabAdapter.notifyDataSetChanged()
            // A null id on the first tab becomes 0.
            viewModel.targetId = target.id ?: 0
            refresh()
        }
        viewModel.errorLiveData.observe(this) {
            showErrorStatus()
        }
        // Redraws every skin so that dressed markers follow changes made elsewhere.
        SkinViewModel.refreshSignal.observe(this) {
            skinAdapter.notifyDataSetChanged()
        }
        observeGiftPropsData()

        // Fires after wearSkin; dressMode, captured by the last saveDress call, picks the branch.
        viewModel.resultLiveData.observe(this) {
            if (dressMode) {
                onContentShown()
            }else {
                viewModel.loadMySkin()
                BaseSuccessDialog(requireActivity()).apply {
                    setTitle(getString(R.string.home_user_bag_save_dress_success))
                }.show()
            }
        }
    }

    private fun observeGiftPropsData() {
        mGameDetailViewModel.propsLiveData.observe(this) {
            // Items with can_give 0 get the plain props dialog; any other value opens the gift
            // dialog.
            if (it.can_give == 0) {
                GamePropsDialog(requireContext(), it).show()
            } else {
                GiftPropsDialog(it).showDialog(childFragmentManager)
            }
        }
        mGameDetailViewModel.errorLiveData.observe(this) {
            // Only business errors are handled, and only code -43 reloads the list.
            if (it !is BusinessException) return@observe
            if (it.code == -43) {
                refresh()
            }
        }
    }

    /**
     * Only tabs are requested here; the skin list loads once the tab observer sets targetId.
     */
    override fun loadData() {
        viewModel.loadTabList()
    }

    override fun setupViews() {
        super.setupViews()
        // The tab strip scrolls horizontally, with margins at both ends and spacing between tabs.
        view!!.findViewById<RecyclerView>(R.id.rv_tab).apply {
            layoutManager =
                LinearLayoutManager(
                    requireActivity(),
                    LinearLayoutManager.HORIZONTAL,
                    false
                )

            addItemDecoration(
                SpaceAndSideDecoration(
                    startSide = gm.d(R.dimen.base_margin),
                    endSide = gm.d(R.dimen.base_margin),
                    horizontal = gm.e(7)
                )
            )

            adapter = tabAdapter
        }
    }

    override fun onRefreshLayoutReady(smartRefreshLayout: SmartRefreshLayout) {
        // Pull-to-refresh is off; reloads come only from tab changes, retries and refresh calls.
        smartRefreshLayout.setEnableRefresh(false)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(requireActivity(), 3)
    }

    override fun usesActionBarLayout(): Boolean {
        return false
    }

    /**
     * dressMode is recorded even when nothing is sent; an empty slot sends 0 for its id.
     */
    fun saveDress(saveDress: DressBean?, isDressMode: Boolean = false) {
        dressMode = isDressMode
        if (saveDress?.dress_info == null) return
        viewModel.wearSkin(
            clothesId = saveDress.dress_info?.clothes?.getBagId() ?: 0,
            headBoardId = saveDress.dress_info?.head_board?.getBagId() ?: 0,
            micId = saveDress.dress_info?.mic?.getBagId() ?: 0,
            card = saveDress.dress_info?.num_card?.getBagId() ?: 0,
        )
    }
}
