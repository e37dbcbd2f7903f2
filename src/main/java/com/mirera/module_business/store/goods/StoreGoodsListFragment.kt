/*
 * Shows a paged list of one store's goods, promotions or coupons, opened by route path, with the
 * store id and list type held in fields marked for injection under string keys. When the view is
 * set up, those values are copied into the view model, which picks the request from them. The
 * view's own action bar is then styled with a title taken from the type, while the host activity's
 * bar is hidden. Tapping a row or its buy button opens a details route chosen by the item's
 * subtype, carrying the store id and the item's id.
 */
package com.mirera.module_business.store.goods

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_business.R
import com.mirera.module_business.store.details.StoreDetailsBean
import com.mirera.module_business.store.details.adapter.StoreDetailsGoodsRvAdapter
import com.mirera.module_frame.paging.PagedListAdapterKtx
import app.util.CommonUtils
import kotlin.jvm.JvmField
import com.mirera.module_base.R as BaseR

@Route(path = "/business/fragment/goods_list")
class StoreGoodsListFragment : BaseListFragment<StoreGoodsListViewModel, StoreDetailsBean.Group>() {

    /**
     * One instance is both returned as the paged adapter and used for the click listeners, so
     * positions from clicks index the same data.
     */
    val goodsAdapter = StoreDetailsGoodsRvAdapter()

    /**
     * Stays 0 when no value arrives, and 0 is still passed on as a non-null store id.
     */
    @Autowired(name = "key_store_id")
    @JvmField var storeId: Long = 0L
    /**
     * Raw type code; a code GoodsType.findByType does not match gives an empty title and no page
     * requests.
     */
    @Autowired(name = "key_goods_type")
    @JvmField var goodsType: Int = 0

    override fun createAdapter(): PagedListAdapterKtx<StoreDetailsBean.Group> = goodsAdapter

    override fun onInitEvent() {
        super.onInitEvent()
        goodsAdapter.setOnItemChildClickListener { _, view, position ->
            val item = goodsAdapter.getItemOrNull(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                // Only the buy button is handled; other child views do nothing.
                R.id.btn_buy -> openGroupDetail(item)
            }
        }
        goodsAdapter.setOnItemClickListener { _, _, position ->
            val item = goodsAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
            openGroupDetail(item)
        }

    }

    /**
     * requestPage reads both fields and returns null while either is unset, so they must be filled
     * before loading.
     */
    fun initViewModel() {
        viewModel.storeId = storeId
        viewModel.goodsType = GoodsType.findByType(goodsType)
    }

    override fun onInitView() {
        super.onInitView()
        initViewModel()
        (GoodsType.findByType(goodsType)?.Title.orEmpty() to BaseR.drawable.base_ic_action_bar_back_arrow).let {
            view?.apply {
                // All styling is skipped if the layout has no actionBar view.
                findViewById<View>(BaseR.id.actionBar)?.apply {
                    val backView: ImageView? = findViewById(BaseR.id.base_actionbar_back)
                    val titleView: TextView? = findViewById(BaseR.id.base_actionbar_title)
                    val menuView: TextView? = findViewById(BaseR.id.base_actionbar_menu)
                    activity?.apply { gm.a(this) }
                    // Hides the activity's own bar so only this view's bar remains.
                    when (activity) {
                        is AppCompatActivity -> (activity as? AppCompatActivity)
                            ?.supportActionBar?.hide()
                        else -> activity?.actionBar?.hide()
                    }
                    // Falls back to 0 when the fragment has no activity.
                    val statusBarHeight = activity?.run { gm.b(this) } ?: 0
                    CommonUtils.layoutAndPadView(
                        BaseR.dimen.base_actionBarSize,
                        statusBarHeight,
                        this,
                        null,
                        1,
                        0,
                        statusBarHeight,
                        0,
                        0
                    )
                    titleView?.text = it.first
                    titleView?.setTextColor(gm.c(android.R.color.white))
                    // The menu is only set up when it has text
                    if ("".isNotEmpty()) {
                        menuView?.text = ""
                        menuView?.setTextColor(gm.c(android.R.color.white))
                        menuView?.setOnClickListener {
                        }
                    }
                    backView?.setImageResource(it.second)
                    // Back goes through the activity's normal back handling.
                    backView?.setOnClickListener { activity?.onBackPressed() }
                    if (backView != null) {
                        gm.a(backView) { true }
                    }
                }
            }
        }
    }

    /**
     * Makes the base class use the layout that holds the actionBar view looked up in onInitView.
     */
    override fun usesActionBarLayout(): Boolean = true

    /**
     * Goods and promotions send goods_id under key_goods_id, and coupons send id under
     * key_coupon_id; any other subtype opens nothing.
     */
    private fun openGroupDetail(item: StoreDetailsBean.Group) {
        when (item) {
            is StoreDetailsBean.Group.Goods -> {
                val goodsId = item.goods_id
                gm.b(
                    "/business/fragment/goods_details", *arrayOf(
                        "key_store_id" to storeId,
                        "key_goods_id" to goodsId
                    )
                )
            }
            is StoreDetailsBean.Group.Promotion -> {
                val goodsId = item.goods_id
                gm.b(
                    "/business/fragment/promotion_details", *arrayOf(
                        "key_store_id" to storeId,
                        "key_goods_id" to goodsId
                    )
                )
            }
            is StoreDetailsBean.Group.Coupon -> {
                val couponId = item.id
                gm.b(
                    "/business/fragment/coupon_details", *arrayOf(
                        "key_store_id" to storeId,
                        "key_coupon_id" to couponId
                    )
                )
            }
        }
    }
}
