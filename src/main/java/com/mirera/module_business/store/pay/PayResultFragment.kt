/*
 * Shows the outcome of a payment for one item. onInitData reads a PayInfoBean from the routed
 * bundle, fills the cover, name and quantity views, and renders its stored result. Until a result
 * is known, the button asks the view model to check the payment, and the observed result
 * re-renders the screen. The paid flag is shared by the click handler, the observer and
 * showResult, and decides both what the button does and which failure text appears.
 */
package com.mirera.module_business.store.pay

import android.os.Bundle
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.pay.shouqianba.ShouQianBaPayResult
import com.mirera.module_base.pay.shouqianba.ShouQianBaViewModel
import com.mirera.module_business.R
import com.mirera.module_frame.ext.singleClick
import kotlinx.android.synthetic.main.business_fragment_pay_result.*
import kotlin.jvm.JvmField

@Route(path = "/business/fragment/pay_result")
class PayResultFragment : BaseVmFragment<ShouQianBaViewModel>(R.layout.business_fragment_pay_result) {

    @Autowired(name = "key_pay_info_bundle")
    @JvmField
    var payInfoBundle: Bundle? = Bundle()

    /**
     * Once true, the button stops asking for a result check.
     */
    private var paid = false

    override fun onInitEvent() {
        btn_next.singleClick {
            if (paid) {
                gm.d("/business/fragment/details")
            } else {
                viewModel.checkPayResult()
            }
        }
    }

    override fun observeData() {
        viewModel.payResultLiveData.observe(this, Observer<ShouQianBaPayResult> {
            // Set before showResult so a failed result from a check takes the back-to-store branch
            // instead of offering another refresh.
            paid = true

            showResult(it.isPaySuccess())
        })
    }

    private fun showResult(paySuccess: Boolean) {
        if (paySuccess) {
            // Needed when called from onInitData, before any polled result has set it.
            paid = true

            gm.a(this, R.string.business_pay_success)
            btn_next.text = gm.i(R.string.business_pay_back_store)
            tv_tips.text = gm.i(R.string.business_pay_result_tips1)
        } else {
            gm.a(this, R.string.business_pay_failed)
            // For example, a bean with paySuccess false shows the refresh text, but after a
            // checked result also fails, paid is true and the back-to-store text shows.
            if (paid) {
                btn_next.text = gm.i(R.string.business_pay_back_store)
                tv_tips.text = gm.i(R.string.business_pay_result_tips3)
            } else {
                btn_next.text = gm.i(R.string.business_pay_result_refresh)
                tv_tips.text = gm.i(R.string.business_pay_result_tips2)
            }
        }
    }


    override fun onInitData() {
        // If the bundle or its key is missing, nothing is filled and showResult is not called, so
        // the button keeps checking.
        payInfoBundle?.getParcelable<PayInfoBean>("key_pay_info")?.let {
            gm.a(iv_cover, it.image, placeholder = R.drawable.base_ic_image_place_holder)

            tv_goods_name.text = it.goodsName
            tv_goods_num.text = gm.a(R.string.business_pay_result_num, it.num)

            showResult(it.paySuccess)
        }
    }
}
