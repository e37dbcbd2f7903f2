/*
 * Shows one category of the user's bag as a three-column paged grid, with the rows loaded by
 * GameBagModel and rendered by GameBagPropsRvAdapter. Tapping a cell asks GameBagDetailModel to
 * load that item's detail. The detail it delivers opens one of three dialogs. The list reloads on
 * a business error with code -43, on a change of the current user, and whenever the shared
 * refreshEvent fires. The gift dialog posts that event after a successful give, so every grid
 * observing it reloads.
 */
package com.mirera.module_home.user.game_bag

import android.view.View
import android.widget.Button
import android.widget.Checkable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.exceptions.BusinessException
import com.mirera.module_base.ext.LockedLiveEvent
import com.mirera.module_base.user.UserModel
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_home.R
import com.mirera.module_home.props_mall.skin.SkinListBean

/**
 * @describe 背包网格列表
 */
class GameBagGridFragment : BaseListFragment<GameBagModel, SkinListBean>(R.layout.home_fragment_bag_grid) {

    /**
     * Held in the companion, so all grid instances observe the same event, and a post from any
     * dialog reaches every one of them.
     */
    companion object {
        @JvmStatic
        var refreshEvent: LockedLiveEvent<Boolean> = LockedLiveEvent()
    }

    /**
     * Falls back to 0 when the fragment has no arguments.
     */
    private val categoryId by lazy { arguments?.getLong("key_category_id") ?: 0L }
    private val mGameDetailViewModel by lazy { createViewModel(GameBagDetailModel::class.java) }
    val propsAdapter = GameBagPropsRvAdapter()
    override fun createAdapter(): PagedListAdapterKtx<SkinListBean> = propsAdapter

    override fun onRecyclerViewReady(recyclerView: RecyclerView) {
        recyclerView.setPadding(gm.e(8), gm.e(8), gm.e(8), gm.e(8))
    }

    override fun onInitEvent() {
        // Cells with no item at that position, or with a null id, are ignored.
        propsAdapter.setOnItemClickListener { _, _, position ->
            propsAdapter.getItemOrNull(position)?.id?.let { mGameDetailViewModel.loadPropsDetail(it.toLong()) }
        }
        val giftCenter = view?.findViewById<Button>(R.id.btn_gift_center)
        giftCenter!!.setOnClickListener {
            // 防重复点击，间隔800ms
            val currentTimeMillis = System.currentTimeMillis()
            // Throttles clicks to one per 800 ms. For example, a second tap 500 ms after the first
            // is dropped, while one 900 ms after it goes through. A Checkable view bypasses the
            // throttle.
            if (currentTimeMillis - giftCenter.getClickTime() > 800L || giftCenter is Checkable) {
                giftCenter.setClickTime(currentTimeMillis)
                gm.b("/home/fragment/game_bag_gift_center", Pair("key_is_card_gift_center", true))
            }
        }
    }

    override fun onInitObserve() {
        // Assigned before the base observer setup runs, so any page request it starts already uses
        // this fragment's category.
        viewModel.categoryId = categoryId
        super.onInitObserve()
        mGameDetailViewModel.propsLiveData.observe(this) { handleBagProps(it) }
        mGameDetailViewModel.errorLiveData.observe(this) {
            // Only a BusinessException with code -43 triggers a reload; other errors are left to
            // other handlers.
            if (it is BusinessException && it.code == -43) {
                refresh()
            }
        }
        UserModel.currentUser.observe(this) {
            refresh()
        }
        refreshEvent.observe(this) {
            refresh()
        }
    }

    override fun setupViews() {
        super.setupViews()
        // The gift-center button container is shown only for category 5.
        view!!.findViewById<View>(R.id.btn_container).visibility = if (categoryId == 5L) View.VISIBLE else View.GONE
    }

    override fun createLayoutManager() = GridLayoutManager(requireActivity(), 3)

    private fun handleBagProps(bean: GameBagPropsBean) {
        // When can_give is 0, item ids 2002 and 2010 open UsePropsDialog and every other id opens
        // GamePropsDialog. When can_give is non-zero, GiftPropsDialog opens.
        if (bean.can_give == 0) {
            when (bean.item_id) {
                2002L, 2010L -> UsePropsDialog(requireContext(), bean).show()
                else -> GamePropsDialog(requireContext(), bean).show()
            }
        } else {
            GiftPropsDialog(bean).apply {
                // Posting to the shared event refreshes this grid and any other one that is
                // observing it.
                onGiveSuccessCallback = {
                    refreshEvent.postValue(true)
                }
            }.showDialog(childFragmentManager)
        }
    }

    override fun onStatusViewCreated(viewHelper: StatusManager.ViewHelper) {
        viewHelper.setText(R.id.base_status_title, R.string.home_user_bag_props_empty)
    }

    fun isPageSwipeEnabled() = false
    override fun usesActionBarLayout() = false
}
