/*
 * Shows one store coupon and lets the user claim it. loadData requests the detail for the routed
 * store and coupon ids into couponDetail. Its observer fills the views, records the coupon's rule
 * and disables the button once receive is 1. Pressing the button either claims directly or, for
 * rules 1 and 3, first opens a WeChat share dialog; the claim then runs when shareResult updates.
 * Each receiveResult update reloads the detail, so the button reflects the new state.
 */
package com.mirera.module_business.store.coupon

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.sdk.Platform
import com.mirera.module_base.share.ShareDialog
import com.mirera.module_base.share.SharePlatformEnum
import com.mirera.module_business.R
import com.mirera.module_business.store.share.ShareStoreViewModel
import com.mirera.module_frame.ext.singleClick

@Route(path = "/business/fragment/coupon_details")
class StoreCouponDetailsFragment: BaseVmFragment<StoreCouponDetailsViewModel>(R.layout.business_fragment_coupon_details) {

    /**
     * Both routed ids are sent unchanged in the detail request and the claim request.
     */
    @Autowired(name = "key_store_id")
    @JvmField
    var storeId: Long = 0

    @Autowired(name = "key_coupon_id")
    @JvmField
    var couponId: Long = 0

    /**
     * Cached from the last loaded detail so the click handler can pick a path; it is 0 until data
     * arrives, which means a direct claim.
     */
    private var rule = 0

    private val shareModel by lazy { createViewModel(ShareStoreViewModel::class.java) }

    override fun onInitEvent() {
        requireView().findViewById<Button>(R.id.btn_get).singleClick {
            when (rule) {
                // Rules 1 and 3 gate the claim behind a share; the claim then runs from the
                // shareResult observer, not from this click.
                1, 3 -> {
                    val dialog = ShareDialog(
                        requireActivity(), mutableListOf(SharePlatformEnum.WECHAT)
                    )
                    dialog.onShareClick = {
                        shareModel.shareToWechat()
                    }
                    dialog.show()
                }
                else -> receiveCoupon()
            }

        }
    }

    private fun receiveCoupon() {
        with(viewModel) {
            getResult(api.receiveCoupon(storeId, couponId), receiveResult)
        }
    }

    override fun observeData() {
        viewModel.couponDetail.observe(this, Observer {
            rule = it.rule ?: 0

            val ivCover = requireView().findViewById<ImageView>(R.id.iv_cover)
            // Only the url and the placeholder are given; the mask leaves all other options at their defaults
            gm.a(ivCover, it.image, null, 0, null, null, null, false, 0, 0, false, 0, 0, 0,
                R.drawable.base_ic_image_place_holder, 0, null, null, null, 253950)

            requireView().findViewById<TextView>(R.id.tv_coupon_name).text = it.name

            requireView().findViewById<TextView>(R.id.tv_desc).text = it.desc

            // Only receive == 1 counts as claimed; null or any other value keeps the button
            // enabled.
            if (it.receive == 1) {
                requireView().findViewById<Button>(R.id.btn_get).text = gm.i(R.string.business_details_geted)
                requireView().findViewById<Button>(R.id.btn_get).isEnabled = false
            } else {
                requireView().findViewById<Button>(R.id.btn_get).text = gm.i(R.string.business_details_get)
                requireView().findViewById<Button>(R.id.btn_get).isEnabled = true
            }
        })

        // Any share result, whatever its value, leads straight to a claim.
        shareModel.shareResult.observe(this, Observer {
            receiveCoupon()
        })

        // Reloading after a claim refreshes receive, so the button switches to its claimed,
        // disabled state.
        viewModel.receiveResult.observe(this, Observer {
            loadData()
        })
    }

    override fun loadData() {
        with(viewModel) {
            getResult(api.getCouponDetail(storeId, couponId), couponDetail)
        }
    }

    override fun onInitView() {
        gm.a(this, R.string.business_store_coupon_details)

        if (Platform.instance.isGoogleLoginAvailable())
            gm.d(view?.findViewById<View>(R.id.btn_container))
    }
}
