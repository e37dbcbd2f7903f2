/*
 * Shows one promotion item and lets the user buy it. loadData requests the promotion detail by
 * goodsId into the view model's detailLiveData, and the observer passes each result to
 * bindDetails, which fills the header views, the bundled goods list and the buy button. storeId
 * and goodsId arrive as route arguments, so they must be injected before loadData runs.
 * bindDetails also refills payInfo, so the buy button forwards whatever details were bound last,
 * while tapping a bundled goods row opens that goods' own detail page.
 */
package com.mirera.module_business.store.promotion

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.sdk.Platform
import com.mirera.module_business.R
import com.mirera.module_business.store.details.StoreDetailsBean
import com.mirera.module_business.store.details.adapter.StoreDetailsGoodsRvAdapter
import com.mirera.module_business.store.pay.PayInfoBean
import com.mirera.module_frame.ext.singleClick

@Route(path = "/business/fragment/promotion_details")
class StorePromotionDetailsFragment :
    BaseVmFragment<StorePromotionDetailsViewModel>(R.layout.business_fragment_promotion_details) {
    @JvmField
    @Autowired(name = "key_store_id")
    var storeId = 0L

    @JvmField
    @Autowired(name = "key_goods_id")
    var goodsId = 0L

    val goodsAdapter = StoreDetailsGoodsRvAdapter()
    /**
     * Created once and reused: each bindDetails call overwrites its fields, and it is only read
     * when the buy button sends it to the pay route.
     */
    val payInfo = PayInfoBean(2)

    override fun onInitView() {
        gm.a(this, R.string.business_store_promotion_details)
        requireView().findViewById<RecyclerView>(R.id.rv_promotion_contains).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = goodsAdapter
        }
        if (Platform.instance.isGoogleLoginAvailable()) {
            gm.d(view?.findViewById<View>(R.id.btn_container))
        }
    }

    override fun onInitEvent() {
        // This btn_buy is the child view inside a goods row, separate from the fragment-level
        // btn_buy found through requireView below; an out-of-range position gives null and is
        // ignored.
        goodsAdapter.setOnItemChildClickListener { _, view, position ->
            val item = goodsAdapter.getItemOrNull(position)
            item ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.btn_buy -> navigateToGoodsDetails(item)
            }
        }
        goodsAdapter.setOnItemClickListener { _, _, position ->
            goodsAdapter.getItemOrNull(position).let {
                if (it != null) {
                    navigateToGoodsDetails(it)
                }
            }
        }
        requireView().findViewById<Button>(R.id.btn_buy).singleClick {
            navigateToPay()
        }
    }

    override fun observeData() {
        viewModel.detailLiveData.observe(this) {
            bindDetails(it)
        }
    }

    override fun loadData() {
        // The API call and detailLiveData go to getResult together, and observeData watches that
        // same LiveData, so results reach bindDetails.
        with(viewModel) {
            getResult(
                api.getPromotionGoodsDetail(goodsId),
                detailLiveData,
            )
        }
    }

    /**
     * Only Goods groups navigate, pairing this fragment's storeId with the row's goods_id; other
     * group kinds and null do nothing.
     */
    private fun navigateToGoodsDetails(item: StoreDetailsBean.Group?) {
        when (item) {
            is StoreDetailsBean.Group.Goods -> gm.b(
                "/business/fragment/goods_details",
                "key_store_id" to storeId,
                "key_goods_id" to item.goods_id
            )
            else -> Unit
        }
    }


    private fun bindDetails(details: StorePromotionDetailsBean) {
        gm.a(
            requireView().findViewById<ImageView>(R.id.iv_cover),
            details.image,
            placeholder = R.drawable.base_ic_image_place_holder
        )
        requireView().findViewById<TextView>(R.id.tv_goods_name).text = details.goods_name
        gm.a(
            requireView().findViewById<TextView>(R.id.tv_sales),
            gm.a(R.string.business_store_goods_details_sales, details.sales ?: 0)
        )
        gm.a(
            requireView().findViewById<TextView>(R.id.tv_price),
            gm.a(gm.b(details.goods_price).toString(), null as String?, 1)
        )
        // limit starts as the stock text and then gets the buy-limit text appended. For example,
        // with sell_limit 0 it holds only the buy-limit text; a null sell_limit is not 0, so the
        // stock text stays, and a null stock or buy_limit is shown as 0.
        var limit: String
        details.stock.let {
            // The stock text is left out when sell_limit is 0
            limit =
                if (details.sell_limit != 0) gm.a(R.string.business_store_promotion_stock, it ?: 0)
                else ""
        }
        details.buy_limit.let {
            limit += gm.a(R.string.business_store_promotion_limit, it ?: 0)
        }
        gm.a(requireView().findViewById<TextView>(R.id.tv_stock), limit)
        gm.a(requireView().findViewById<TextView>(R.id.tv_desc), details.desc)

        // A null goods_list becomes an empty list, which clears the adapter. submitData suspends,
        // so it runs inside lifecycleScope.
        val goods = details.goods_list ?: emptyList()
        lifecycleScope.launchWhenCreated {
            goodsAdapter.submitData(PagingData.from(goods))
        }

        // limitation == 1 takes priority. Otherwise the item is sold out only when sell_limit > 0
        // and stock ≤ 0, with null read as 0. For example, sell_limit 5 with stock null gives sold
        // out, while sell_limit 0 with stock 0 stays buyable. Each branch sets both the text and
        // the enabled state, so a rebind fully resets the button.
        if (details.limitation == 1) {
            requireView().findViewById<Button>(R.id.btn_buy).also {
                it.text = gm.i(R.string.business_store_promotion_limitation)
                it.isEnabled = false
            }
        } else if ((details.sell_limit ?: 0) > 0 && (details.stock ?: 0) <= 0) {
            requireView().findViewById<Button>(R.id.btn_buy).also {
                it.text = gm.i(R.string.business_store_promotion_sold_out)
                it.isEnabled = false
            }
        } else {
            requireView().findViewById<Button>(R.id.btn_buy).also {
                it.text = gm.i(R.string.business_details_buy)
                it.isEnabled = true
            }
        }

        payInfo.goodsName = details.goods_name
        payInfo.image = details.image
        // desc carries the combined stock and limit text built above, not details.desc.
        payInfo.desc = limit
        payInfo.limit = details.buy_limit
        payInfo.price = details.goods_price
    }

    /**
     * The promotion's own goodsId is sent here, not a bundled goods id, and payInfo travels inside
     * a nested Bundle under key_pay_info.
     */
    private fun navigateToPay() {
        gm.b(
            "/business/fragment/pay_confirm",
            "key_store_id" to storeId,
            "key_goods_id" to goodsId,
            "key_pay_info_bundle" to Bundle().apply { putParcelable("key_pay_info", payInfo) }
        )
    }
}
