/*
 * Shows one goods item's details and hands part of them on to a pay-confirm route. ARouter injects
 * the store and goods ids into the @Autowired fields. loadData asks the view model to run
 * getGoodsDetail and post the result into detailsLiveData, and the observer on that LiveData calls
 * setDetails. setDetails fills the views and copies name, image and price into the shared payInfo.
 * navigateToPayConfirm parcels payInfo, so tapping buy before details arrive sends it without
 * those values.
 */
package com.mirera.module_business.store.goods

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.sdk.Platform
import com.mirera.module_business.R
import com.mirera.module_business.store.pay.PayInfoBean
import com.mirera.module_frame.ext.singleClick

import kotlin.jvm.JvmField

@Route(path = "/business/fragment/goods_details")
class StoreGoodsDetailsFragment : BaseVmFragment<StoreGoodsDetailsViewModel>(R.layout.business_fragment_goods_details) {
    /**
     * Stays 0 unless the route supplies "key_store_id". It is only forwarded to pay confirm, never
     * used for loading.
     */
    @Autowired(name = "key_store_id")
    @JvmField
    var storeId = 0L

    /**
     * Stays 0 unless "key_goods_id" is supplied, and the details request is made with it either
     * way.
     */
    @Autowired(name = "key_goods_id")
    @JvmField
    var goodsId = 0L
    /**
     * One instance per fragment, written by setDetails and read by navigateToPayConfirm.
     */
    private val payInfo: PayInfoBean = PayInfoBean(1)

    override fun onInitView() {
        gm.a(this, R.string.business_store_goods_details)

        if (Platform.isGoogleLoginAvailable()) {
            gm.d(view?.findViewById<View>(R.id.btn_container))
        }
    }

    override fun onInitEvent() {
        requireView().findViewById<Button>(R.id.btn_buy).singleClick {
            navigateToPayConfirm()
        }
    }

    override fun observeData() {
        // Each posted bean fills the whole screen again and overwrites payInfo's fields.
        viewModel.detailsLiveData.observe(this) {
            setDetails(it)
        }
    }

    override fun loadData() {
        val model = viewModel
        // getResult is given both the request and the LiveData it should post into.
        model.getResult(model.api.getGoodsDetail(goodsId), model.detailsLiveData)
    }

    private fun setDetails(bean: StoreGoodsDetailsBean) {
        gm.a(
            requireView().findViewById<ImageView>(R.id.iv_cover),
            bean.image,
            placeholder = R.drawable.base_ic_image_place_holder
        )

        requireView().findViewById<TextView>(R.id.tv_goods_name).text = bean.goods_name

        val cardInfo = bean.card_info
        val timeInfo = bean.time_info
        // Only time_type 1 lists work and vacation days joined with "、". Any other value, or a
        // null card_info, puts the all-time text in tv_work_day and passes tv_holiday to gm.d.
        if (cardInfo?.time_type == 1) {
            gm.a(requireView().findViewById<TextView>(R.id.tv_work_day), timeInfo?.work?.joinToString("、"))

            gm.a(requireView().findViewById<TextView>(R.id.tv_holiday), timeInfo?.vacation?.joinToString("、"))
        } else {
            gm.a(
                requireView().findViewById<TextView>(R.id.tv_work_day),
                gm.i(
                    R.string.business_store_goods_details_use_time_all
                )
            )

            gm.d(view?.findViewById<View>(R.id.tv_holiday))
        }

        gm.a(
            requireView().findViewById<TextView>(R.id.tv_time),
            "${timeInfo?.start_time?.let { gm.k(it) }}-${timeInfo?.end_time?.let { gm.k(it) }}"
        )
        // The time range is only shown when both ends are set
        if ((timeInfo?.start_time
                ?: 0L) == 0L || (timeInfo?.end_time ?: 0L) == 0L
        ) {
            gm.d(view?.findViewById<View>(R.id.tv_time))
        }

        gm.a(
            requireView().findViewById<TextView>(R.id.tv_sales),
            gm.a(
                R.string.business_store_goods_details_sales,
                bean.sales ?: 0
            )
        )

        gm.a(
            requireView().findViewById<TextView>(R.id.tv_price),
            gm.a(
                bean.goods_price.toString(), null as String?, 1
            )
        )

        gm.a(
            requireView().findViewById<TextView>(R.id.tv_can_use_store),
            gm.a(
                R.string.business_store_goods_use_store,
                bean.store_list?.joinToString("、") { it.store_name ?: "" } ?: ""
            )
        )

        gm.a(
            requireView().findViewById<TextView>(R.id.tv_activation_type),
            gm.a(
                R.string.business_store_goods_activation_type,
                when (cardInfo?.activation_type) {
                    1 -> gm.i(R.string.business_store_goods_activation_type_1)
                    2 -> gm.i(R.string.business_store_goods_activation_type_2)
                    else -> ""
                }
            )
        )
        // A null or 0 activation_type sends tv_activation_type to gm.d, whatever the when above
        // produced.
        if ((cardInfo?.activation_type ?: 0) == 0) {
            gm.d(view?.findViewById<View>(R.id.tv_activation_type))
        }
        // With no card_info, tv_valid_time also goes to gm.d, though it is still filled further
        // down.
        if (cardInfo == null) {
            gm.d(view?.findViewById<View>(R.id.tv_activation_type))
            gm.d(view?.findViewById<View>(R.id.tv_valid_time))
        }

        gm.a(
            requireView().findViewById<TextView>(R.id.tv_goods_type),
            gm.a(
                R.string.business_store_goods_type, when {
                    // type 1 with sub_type 1 gives type_1, and type 1 with sub_type 2 gives
                    // type_2. Everything else gives type_3, e.g. type 2 with sub_type 1.
                    bean.type == 1 && bean.sub_type == 1 -> gm.i(
                        R.string.business_store_goods_type_1
                    )

                    bean.type == 1 ->
                        if (bean.sub_type == 2) gm.i(R.string.business_store_goods_type_2)
                        else gm.i(R.string.business_store_goods_type_3)

                    else -> gm.i(R.string.business_store_goods_type_3)
                }
            )
        )

        // A null expired counts as 0 and shows the unlimited text. Otherwise the number is
        // formatted in, e.g. 30 into business_store_goods_valid_time.
        val expired = bean.expired ?: 0
        gm.a(
            requireView().findViewById<TextView>(R.id.tv_valid_time),
            if (expired == 0) gm.i(R.string.business_store_goods_valid_time_unlimited)
            else
                gm.a(R.string.business_store_goods_valid_time, expired)
        )

        gm.a(
            requireView().findViewById<TextView>(R.id.tv_goods_desc),
            bean.desc
        )

        // Only these three fields are refreshed here. Other PayInfoBean fields keep their
        // construction values.
        payInfo.goodsName = bean.goods_name
        payInfo.image = bean.image
        payInfo.price = bean.goods_price
    }

    private fun navigateToPayConfirm() {
        val bundle = Bundle()
        bundle.putParcelable("key_pay_info", payInfo)
        gm.b(
            "/business/fragment/pay_confirm",
            "key_store_id" to storeId,
            "key_goods_id" to goodsId,
            "key_pay_info_bundle" to bundle
        )
    }
}
