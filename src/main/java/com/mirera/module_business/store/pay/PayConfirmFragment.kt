/*
 * Drives a purchase confirmation screen: it shows the goods described by the routed bundle, lets
 * the user change the quantity up to a limit, pick at most one coupon, and start an Alipay or
 * WeChat payment. onInitView reads the PayInfoBean and sets unitPrice and maxNum, while loadData
 * requests the store's coupons, whose observer stores them in coupons. Quantity clicks, coupon
 * clicks and coupon arrival all funnel into updateOrderView, which recomputes totalPrice and the
 * coupon list. The pay button then reads goodsNum, the selected coupon and totalPrice.
 */
package com.mirera.module_business.store.pay

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_business.R
import com.mirera.module_frame.ext.singleClick
import kotlinx.android.synthetic.main.business_fragment_pay_confirm.*
import java.math.BigDecimal
import com.mirera.module_base.ext.setTextOrHide
import com.mirera.module_base.ext.toPriceText
import com.mirera.module_frame.image.loadCover
import com.mirera.module_frame.ext.hide
import com.mirera.module_frame.ext.show

@Route(path = "/business/fragment/pay_confirm")
class PayConfirmFragment :
    ShouQianBaPayBaseFragment<PayConfirmViewModel>(R.layout.business_fragment_pay_confirm) {

    @Autowired(name = "key_store_id")
    @JvmField
    var storeId = 0L

    @Autowired(name = "key_goods_id")
    @JvmField
    var goodsId = 0L

    private var coupons: List<UserCouponBean>? = null

    @JvmField
    @Autowired(name = "key_pay_info_bundle")
    var payInfoBundle: Bundle? = Bundle()

    private var unitPrice: Double = 0.0
    private var totalPrice: Double = 0.0
    private val couponAdapter = UserCouponRvAdapter()
    private var goodsNum = 1
    /**
     * Stays unbounded unless the pay info carries a limit.
     */
    private var maxNum = Int.MAX_VALUE
    /**
     * Replaced by the pay info's type in onInitView and passed through unchanged to both payment
     * calls.
     */
    private var payType = 1

    fun onAddClick(view: View) {
        if (goodsNum < maxNum) {
            goodsNum++
            updateOrderView()
        }
    }

    fun onMinusClick(view: View) {
        if (goodsNum > 1) {
            goodsNum--
            updateOrderView()
        }
    }

    override fun onInitEvent() {
        iv_add.setOnClickListener {
            onAddClick(it)
        }
        iv_minus.setOnClickListener {
            onMinusClick(it)
        }
        btn_pay.singleClick {
            val selectedCoupon = couponAdapter.selectedCoupon
            val goodsId = goodsId.toString()
            val storeId = storeId.toString()
            val couponId = selectedCoupon?.id?.toString() ?: ""
            val buyNum = goodsNum
            val payType = payType
            // If neither radio button is checked, nothing is sent. payState is only changed for a
            // positive total, so a fully discounted order leaves it as it was.
            when {
                rb_alipay.isChecked -> {
                    mPayViewModel.alipay(goodsId, storeId, couponId, buyNum, payType)
                    if (totalPrice > 0) {
                        payState = 2
                    }
                }
                rb_wechat.isChecked -> {
                    mPayViewModel.weChatPay(goodsId, storeId, couponId, buyNum, payType)
                    if (totalPrice > 0) {
                        payState = 1
                    }
                }
            }
        }
        couponAdapter.setOnItemClick { _, _, position ->
            val item = couponAdapter.getItemOrNull(position)
            if (item is UserCouponBean) {
                // Tapping the already selected coupon clears the selection, and tapping any other
                // coupon replaces it, so at most one coupon is active.
                couponAdapter.selectedCoupon = when (couponAdapter.selectedCoupon) {
                    item -> {
                        null
                    }
                    else -> {
                        item
                    }
                }
                couponAdapter.notifyDataSetChanged()
                updateOrderView()
            }
        }
    }

    override fun onInitObserve() {
        super.onInitObserve()
        viewModel.couponList.observe(this, Observer {
            coupons = it.list
            updateOrderView()
        })
    }

    override fun loadData() {
        viewModel.getCouponList(storeId)
    }


    override fun onInitView() {
        gm.a(this, R.string.business_pay_confirm)
        // 配置商品详情
        payInfoBundle?.getParcelable<PayInfoBean>("key_pay_info")?.let { payInfoBean ->
            payInfo = payInfoBean
            // A null limit keeps maxNum unbounded. A limit of 1 pins the quantity at 1, so both
            // buttons are disabled and shown greyed out.
            payInfoBean.limit?.let {
                maxNum = it
                if (it == 1) {
                    iv_add.setImageResource(R.drawable.business_ic_add_disable)
                    iv_minus.setImageResource(R.drawable.business_ic_minus_disable)
                    iv_add.isEnabled = false
                    iv_minus.isEnabled = false
                }
            }
            payType = payInfoBean.type
            iv_cover.loadCover(payInfoBean.image, placeholder = R.drawable.base_ic_image_place_holder)
            tv_goods_name.text = payInfoBean.goodsName
            tv_stock.setTextOrHide(payInfoBean.desc)
            tv_goods_num.text = "$goodsNum"
            // A missing price counts as 0.0, which makes every total zero.
            unitPrice = payInfoBean.price ?: 0.0
            updateOrderView()
        }
        rv_coupon.layoutManager = LinearLayoutManager(requireActivity())
        rv_coupon.adapter = couponAdapter
    }


    @SuppressLint("SetTextI18n")
    private fun updateOrderView() {
        payInfo?.num = goodsNum
        tv_goods_num.text = "$goodsNum"
        // BigDecimal(double) keeps the exact binary value, and dividing by ONE at scale 2 with
        // HALF_UP rounds it to cents. For example, 12.5 × 3 gives 37.50.
        val orderPrice = BigDecimal(unitPrice).multiply(BigDecimal(goodsNum))
            .divide(BigDecimal.ONE, 2, BigDecimal.ROUND_HALF_UP)
        totalPrice = orderPrice.toDouble()
        // coupons are offered by the price before any coupon is applied
        val goodsPrice = totalPrice
        tv_total.text = orderPrice.toString().toPriceText()
        couponAdapter.selectedCoupon?.let { coupon ->
            if (totalPrice >= (coupon.min_price ?: 0.0)) {
                orderPrice.subtract(BigDecimal(coupon.dec_price ?: 0.0))
                    .divide(BigDecimal.ONE, 2, BigDecimal.ROUND_HALF_UP).let {
                        val couponPrice = when {
                            it < BigDecimal.ZERO -> {
                                BigDecimal.ZERO
                            }
                            else -> {
                                it
                            }
                        }
                        totalPrice = couponPrice.toDouble()
                        tv_total.text = couponPrice.toString().toPriceText()
                    }
            } else {
                // A coupon that no longer qualifies, for example after the quantity drops from 3
                // to 2 (25.00 < 30), is deselected instead of being applied.
                couponAdapter.run {
                    selectedCoupon = null
                    notifyDataSetChanged()
                }
            }
        }
        // Only coupons whose minimum the pre-coupon price meets are listed. If none qualify, or
        // the list has not loaded yet, the empty hint is shown instead.
        coupons?.filter {
            (it.min_price ?: 0.0) <= goodsPrice
        }.takeIf {
            !it.isNullOrEmpty()
        }?.apply {
            rv_coupon.show()
            tv_coupon_empty.hide()
            // submitData suspends, so it runs in a coroutine tied to this fragment's lifecycle.
            lifecycleScope.launchWhenCreated {
                couponAdapter.submitData(PagingData.from(this@apply))
            }
        } ?: run {
            rv_coupon.hide()
            tv_coupon_empty.show()
        }
    }
}
