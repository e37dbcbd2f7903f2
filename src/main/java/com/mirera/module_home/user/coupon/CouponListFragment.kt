/*
 * Shows a paged list of coupons with a bottom menu for filtering them by state, and sends taps on
 * a row or on its button to other routes. viewModel.showFilter and the dialog are kept in step:
 * observing true or false shows or dismisses the dialog, and any dismissal posts false back.
 * Choosing a menu entry stores it in viewModel.stateFilter before calling refresh(), so the reload
 * uses the new filter. Every refreshEvent value also calls refresh().
 */
package com.mirera.module_home.user.coupon

import android.content.DialogInterface
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.dialog.BaseBottomCommMenuDialog

/**
 * 折扣券列表
 */
@Route(path = "/home/fragment/coupon_list")
class CouponListFragment :
    BaseListFragment<CouponListViewModel, CouponListBean>(usesActionBar = true) {

    /**
     * Kept in a field so the click listeners read rows from the same instance that createAdapter
     * hands to the base class.
     */
    private val adapter = CouponRvAdapter()
    override fun createAdapter() = adapter

    // 状态过滤器弹窗
    private val filterDialog by lazy {
        // Lazy because requireActivity() throws until the fragment is attached. The menu holds all
        // four filter constants in declaration order, labelled by their toString text.
        BaseBottomCommMenuDialog(requireActivity(), null, CouponStateFilterEnum.values().toList())
    }

    override fun onInitEvent() {
        super.onInitEvent()
        // Covers every way the dialog closes, such as back or an outside tap, so showFilter does
        // not stay true while nothing is shown.
        filterDialog.setOnDismissListener { onFilterDismissed(it) }
        filterDialog.onItemClickListener = { _, menu ->
            viewModel.stateFilter = menu
            refresh()
        }

        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.getItemOrNull(position) ?: return@setOnItemClickListener
            // Rows with a null item_id ignore the tap.
            val id = bean.item_id ?: return@setOnItemClickListener

            // Types 1 and 2 go to the goods route and type 3 to the coupon route, both with
            // from_store_id. For example, type 3 with item_id 42 passes key_coupon_id 42. Any
            // other type does nothing.
            when (bean.item_type) {
                1, 2 -> {
                    gm.b(
                        "/business/fragment/goods_details",
                        Pair("key_store_id", bean.from_store_id),
                        Pair("key_goods_id", id)
                    )
                }
                3 -> { // 折扣券
                    gm.b(
                        "/business/fragment/coupon_details",
                        Pair("key_store_id", bean.from_store_id),
                        Pair("key_coupon_id", id)
                    )
                }
            }
        }
        // 核销
        adapter.setOnItemChildClickListener { _, _, position ->
            val bean = adapter.getItemOrNull(position) ?: return@setOnItemChildClickListener
            // Only types 1 and 2 react, which matches the adapter showing btn_buy only for those
            // types. bean.code is passed even when it is null.
            when (bean.item_type) {
                1, 2 -> {
                    gm.b(
                        "/home/fragment/coupon_use",
                        Pair("key_coupon_code", bean.code)
                    )
                }
            }
        }
    }

    override fun onInitObserve() {
        super.onInitObserve()
        // 显示隐藏过滤器
        viewModel.showFilter.observe(this) { show ->
            toggleFilterDialog(show = show)
        }

        viewModel.refreshEvent.observe(this) {
            onRefreshChanged(it)
        }
    }

    private fun onFilterDismissed(di: DialogInterface) {
        viewModel.showFilter.postValue(false)
    }

    private fun toggleFilterDialog(show: Boolean) {
        if (show) {
            filterDialog.show()
        } else {
            filterDialog.dismiss()
        }
    }

    /**
     * Every event reloads the list from the start.
     */
    private fun onRefreshChanged(b: Boolean) {
        refresh()
    }
}
