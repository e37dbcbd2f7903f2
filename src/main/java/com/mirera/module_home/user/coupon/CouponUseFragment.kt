/*
 * Shows a coupon's redemption code as text, along with a QR image supplied by the view model.
 * couponCode is injected from the "key_coupon_code" extra that the list fragment passes. loadData
 * requests the QR code using that code, or an empty string if it is null. The observer shows a
 * failure toast on null and otherwise hands the file to iv_qrCode.
 */
package com.mirera.module_home.user.coupon

import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_frame.ext.showToast
import com.mirera.module_home.R
import kotlin.jvm.JvmField

/**
 * 核销码
 */
@Route(path = "/home/fragment/coupon_use")
class CouponUseFragment :
    BaseVmFragment<CouponUseViewModel>(R.layout.home_fragment_coupon_use) {

    /**
     * ARouter's injector assigns this field directly, so it must be a plain public field rather
     * than a Kotlin property.
     */
    @JvmField
    @Autowired(name = "key_coupon_code")
    var couponCode: String? = null

    override fun onInitObserve() {
        viewModel.qrCodeFile.observe(this) {
            // A null file means the QR code could not be obtained.
            if (null == it) {
                showToast("获取二维码失败")
            } else {
                gm.a(
                    requireView().findViewById<ImageView>(R.id.iv_qrCode),
                    null, file = it,
                    error = R.drawable.base_ic_image_place_holder
                )
            }
        }
    }

    override fun loadData() {
        viewModel.getQrCode(couponCode ?: "")
    }

    override fun onInitView() {
        gm.a(this, R.string.home_coupon_use_title)
        requireView().findViewById<TextView>(R.id.tv_code).text =
            gm.a(R.string.home_coupon_use_code, couponCode ?: "")
    }
}
