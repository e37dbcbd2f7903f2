/*
 * Hosts the bag's skin list and a skin preview as child fragments, and routes the preview's dress
 * choice to the list's save. After a payment it shows a success dialog with the remaining time
 * from expireTime, then refreshes the list. Back press leaves at once when the previewed dress is
 * already dressed, and otherwise opens a confirm prompt.
 */
package com.mirera.module_home.user.game_bag.skin

import android.view.View

import com.amap.api.mapcore.util.a
import com.amap.api.mapcore.util.b
import com.amap.api.mapcore.util.c
import com.amap.api.mapcore.util.h
import com.mirera.module_base.dialog.BaseSuccessDialog
import com.mirera.module_base.ext.ServiceTime
import com.mirera.module_base.pay.OrderPayFragment
import com.mirera.module_frame.ext.showFragment
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R
import com.mirera.module_home.props_mall.skin.SkinPreviewFragment

import kotlinx.android.synthetic.main.home_fragment_bag_skin_container.*

class BagSkinContainerFragment : OrderPayFragment(R.layout.home_fragment_bag_skin_container) {

    private var listFragment: BagSkinListFragment? = null

    // Leaving with an unsaved preview asks first.
    private val exitConfirmEnabled = true

    override fun usesActionBarLayout(): Boolean {
        return false
    }

    override fun onInitView() {
        // Keeps the list so the preview callback, the payment handler and back press can reach it;
        // every use is null-safe.
        listFragment = childFragmentManager.showFragment(R.id.fragment_skin_list, BagSkinListFragment::class.java)
        childFragmentManager.showFragment(R.id.fragment_skin_preview, SkinPreviewFragment::class.java).apply {
            viewModel.sceneType = 2
            onDressSelected = { dressed ->
                listFragment?.saveDress(dressed)
            }
            view?.findViewById<View>(R.id.tv_save).h()
        }
    }

    override fun onInitEvent() {
        btn_gift_center.singleClick {
            b("/home/fragment/game_bag_gift_center", Pair("key_is_card_gift_center", false))
        }
    }

    // Expiry in the same seconds as ServiceTime.nowSeconds(); 0 selects the forever text instead.
    var expireTime: Long = 0L

    override fun onPayStatusChanged(success: Boolean) {
        with(requireActivity()) {
            val defaultTime = getString(R.string.home_user_bag_props_remaining_forever)
            val expire = if (expireTime != 0L) {
                // Example: expireTime 1000 with now 400 gives 600, which is passed to c to produce
                // the text used in the title.
                val remainingTime = expireTime - ServiceTime.nowSeconds()
                remainingTime.c()
            } else {
                defaultTime
            }
            BaseSuccessDialog(this).apply {
                setTitle(getString(R.string.home_user_bag_renew_success, expire))
            }.show()
            listFragment?.refresh()
        }
    }

    override fun onBackPressed() {
        // Reads the preview dress shared through the companion live data; a missing value counts
        // as not dressed, so the prompt appears.
        val dress = SkinPreviewFragment.dressLiveData.value
        val dressBeaned = dress?.isDress ?: false
        // Because exitConfirmEnabled is fixed to true, only an already dressed preview skips the
        // prompt.
        if (!exitConfirmEnabled || dressBeaned) {
            finishActivity()
            return
        }
        // Ask before leaving; the positive button saves the previewed dress
        a(
            getString(R.string.home_user_bag_skin_exit_tips),
            cancelTxt = R.string.home_user_bag_skin_exit_negative,
            confirmTxt = R.string.home_user_bag_skin_exit_positive,
            confirmColors = R.color.base_yellow_c6904e.c(),
            confirmListener = {
                it.dismiss()
                listFragment?.saveDress(dress, true)
            },
            cancelListener = {
                it.dismiss()
                finishActivity()
            }
        )
    }

}
