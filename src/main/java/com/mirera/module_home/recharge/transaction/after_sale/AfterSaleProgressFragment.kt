/*
 * Shows the read-only progress of one after-sale request whose details arrive through route
 * arguments: the refund amount, the reason, the uploaded pictures, the time since it was created,
 * and whether the platform is already involved. onInitView fills the views once from
 * afterSaleUser. onInitEvent sends recordId to the view model's submitPlatformIn when the platform
 * button is pressed. onInitObserve reacts to submitState with the same visible state that
 * onInitView sets when isPlatformIn is true. Tapping a picture opens a preview route with a
 * shared-element transition.
 */
package com.mirera.module_home.recharge.transaction.after_sale

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.ext.ServiceTime
import com.mirera.module_base.preview_image.TransitionAnim
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R
import com.mirera.module_home.recharge.transaction.details.TransactionRecordDetailsBean
import com.mirera.module_home.recharge.transaction.details.TransactionRecordDetailsViewModel
import kotlin.jvm.JvmField

@Route(path = "/home/fragment/home_after_sale_progress_fragment")
class AfterSaleProgressFragment : BaseVmFragment<TransactionRecordDetailsViewModel>(
    layoutId = R.layout.home_fragment_transaction_after_sale_progress
) {

    /**
     * This is filled by ARouter injection under this key and stays 0 if the argument is absent.
     */
    @Autowired(name = "key_record_id")
    @JvmField
    var recordId: Long = 0

    /**
     * If no info is injected, only the title is set and every other view keeps its layout
     * defaults.
     */
    @Autowired(name = "key_after_sale_info")
    @JvmField
    var afterSaleUser: TransactionRecordDetailsBean.AfterSale.User? = null

    /**
     * Delete icons are hidden here because the pictures can only be viewed.
     */
    private val picAdapter = AfterSalePicRvAdapter(showDelete = false)

    override fun onInitEvent() {
        requireView().findViewById<Button>(R.id.btn_platform).singleClick {
            getViewModel().submitPlatformIn(recordId)
        }

        // The tapped index is written to TransactionRecordAfterSaleViewModel's shared state in
        // TransitionAnim before navigating.
        picAdapter.setOnItemClick { _, v, position ->
            TransitionAnim.sharedPosition = position

            val infoList: List<String> = afterSaleUser?.imgs ?: emptyList()

            val info = infoList[position]

            // The tapped view is the shared element under the name "share".
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(),
                v,
                "share"
            )

            // The preview list drops empty entries, while the tapped path itself is sent
            // separately as preview_image_path.
            val bundle = Bundle().apply {
                putStringArrayList(
                    "preview_image_list",
                    ArrayList<String>().apply { addAll(infoList.filter { it.isNotEmpty() }) }
                )
            }
            gm.a(
                "/base/fragment/preview_image", requireActivity(), options,
                "preview_image_path" to info,
                "preview_image_list_bundle" to bundle
            )
        }
    }

    override fun onInitObserve() {
        // Any emission, whatever its value, shows the platform info and disables the button, so
        // the request cannot be sent again from this screen.
        getViewModel().submitState.observe(this) {
            requireView().findViewById<View>(R.id.tv_platform_info).visibility = View.VISIBLE
            showToast(R.string.home_after_sale_platform_in_tips)
            requireView().findViewById<Button>(R.id.btn_platform).isEnabled = false
        }
    }

    @SuppressLint("")
    override fun onInitView() {
        gm.a(this, R.string.home_transaction_record_after_sale)

        // Without after-sale info, the method returns right after setting the title.
        val afterSaleInfo = afterSaleUser ?: return

        // A null refund_price leaves the amount part of the formatted text empty.
        requireView().findViewById<TextView>(R.id.tv_money).text =
            gm.a(
                R.string.home_after_sale_price,
                afterSaleInfo.refund_price?.let { gm.a(it, null as String?, 1) } ?: ""
            )

        requireView().findViewById<TextView>(R.id.tv_reason).text =
            gm.i(R.string.home_after_sale_reason) + afterSaleInfo.message

        requireView().findViewById<RecyclerView>(R.id.rv_pic).layoutManager = GridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.rv_pic).adapter = picAdapter

        // submitData suspends, so the fixed picture list is handed to the paging adapter inside a
        // lifecycle coroutine.
        lifecycleScope.launchWhenCreated {
            val infoList: List<String> = afterSaleUser?.imgs ?: emptyList()
            picAdapter.submitData(PagingData.from(infoList))
        }

        // This gives the elapsed seconds since creation; for example, now 1000 and created_at 400
        // give 600, and a null created_at counts as 0.
        val spend = ServiceTime.nowSeconds() - (afterSaleInfo.created_at ?: 0)
        val spendInfo = gm.h(spend)
        requireView().findViewById<TextView>(R.id.tv_upload_time).text =
            gm.a(R.string.home_after_sale_upload_time, spendInfo)

        // A null flag counts as false, and the button stays enabled only while the platform is not
        // yet involved.
        val isPlatformIn = afterSaleInfo.isPlatformIn == true
        requireView().findViewById<View>(R.id.tv_platform_info).visibility = if (isPlatformIn) {
            View.VISIBLE
        } else {
            View.GONE
        }
        requireView().findViewById<Button>(R.id.btn_platform).isEnabled = !isPlatformIn
    }
}
