/*
 * Lets the user pick a gift and a quantity and send it to userId, paging the gift list eight gifts
 * per page. State is shared through GiftViewModel's LiveData. giftList builds the pager and can
 * preselect goodsId, selectedGoods switches the send controls and the balance shown, and
 * currentTab holds the quantity. Send either gives the gift through the model or, when the bag
 * holds too few, passes the shortfall to buyGiftCallBack. A reply on responseLiveData reports the
 * selected goods through onSendGiftSuccess and closes the dialog, and closing clears the
 * selection.
 */
package com.mirera.module_friend.chat.gift

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.dialog.BaseVmDialogFragment
import com.mirera.module_base.enumerate.CurrencyEnum
import com.mirera.module_base.user.LoginManager
import com.mirera.module_base.view.DotIndicator
import com.mirera.module_friend.R
import com.mirera.module_frame.ext.singleClick

class GiftChooseDialog(
    private val userId: String,
    private val goodsId: Long?
) : BaseVmDialogFragment<GiftViewModel>(R.layout.friend_dialog_send_gift) {
    /**
     * The lazy value keeps whatever the first lookup returns, including null, so it must first be
     * read after the view exists.
     */
    private val tvPrice by lazy {
        view?.findViewById<TextView>(R.id.tv_price)
    }

    var onSendGiftSuccess: (GiftBean.Goods?) -> Unit = {}
    var buyGiftCallBack: (GiftBean.Goods, Int) -> Unit = { _, _ -> }

    override fun getDimAmount(): Float {
        return 0F
    }

    override fun isFullWidth(): Boolean {
        return true
    }

    override fun initListener() {
        view!!.findViewById<View>(R.id.btn_send).singleClick {
            it as TextView
            // The quantity defaults to 1 and a missing bag count counts as 0. For example, a bag
            // of 2 with a quantity of 5 calls buyGiftCallBack with 3, and a bag of 5 sends at
            // once. With no selected gift, nothing happens.
            val num = GiftViewModel.currentTab.value ?: 1
            val goods = GiftViewModel.selectedGoods.value
            if (goods != null) {
                if ((goods.bag_num ?: 0) >= num) {
                    sendGift()
                } else {
                    buyGiftCallBack(goods, num - (goods.bag_num ?: 0))
                }
            }
        }
        view!!.findViewById<View>(R.id.tv_send_num).singleClick {
            it as TextView
            chooseNum()
        }
        tvPrice?.singleClick {
            it as TextView
            gm.b("/home/fragment/recharge")
        }
    }

    override fun initView() {
        GiftViewModel.giftList.observe(viewLifecycleOwner, Observer {
            val list = it.goods_list ?: return@Observer
            val sum = list.size
            // 每页 8 个礼物
            val pageSize = (sum + 8 - 1) / 8
            // Keeps at least one page, so an empty list still gets an adapter with one page.
            val pageCount = Math.max(1, pageSize)

            // 设置 viewpager
            view!!.findViewById<ViewPager>(R.id.vp_gift).offscreenPageLimit = pageCount
            view!!.findViewById<ViewPager>(R.id.vp_gift).adapter =
                GiftVpAdapter(childFragmentManager, pageCount)
            view!!.findViewById<DotIndicator>(R.id.dot_indicator).setupWithViewPager(
                view!!.findViewById<ViewPager>(R.id.vp_gift)
            )

            // 是否默认选中礼物
            if (goodsId == null) return@Observer
            val matchIndex = list.indexOfFirst { g ->
                g.goods_id == goodsId
            }
            if (matchIndex == -1) return@Observer
            // The page is found with the same eight-per-page rule, so index 10 lands on page 1.
            val matchPage = matchIndex / 8
            val selectedGoods = list[matchIndex]
            // Posting puts this after the adapter assignment above, so page switching and
            // preselection run against the new adapter.
            view!!.findViewById<ViewPager>(R.id.vp_gift).post {
                view!!.findViewById<ViewPager>(R.id.vp_gift).currentItem = matchPage
                GiftViewModel.selectedGoods.postValue(selectedGoods)
            }
        })

        GiftViewModel.selectedGoods.observe(viewLifecycleOwner) { goods ->
            if (goods != null) {
                gm.d(view?.findViewById<View>(R.id.btn_send_gray))
                gm.h(view?.findViewById<View>(R.id.ll_num_and_send))
            } else {
                gm.h(view?.findViewById<View>(R.id.btn_send_gray))
                gm.d(view?.findViewById<View>(R.id.ll_num_and_send))
            }
            // Visibility is switched before this return, so a selection without a currency still
            // updates the send controls.
            val currencyId = goods?.currency_id ?: return@observe

            val currency = CurrencyEnum.fromType(currencyId)
            // 左侧货币图标，右侧箭头
            tvPrice?.let {
                gm.a(it, currency?.iconDrawableRes ?: 0, 0, R.drawable.base_ic_arrow_right_yellow, 0, 0, 26)
            }
            // The balance shown follows the selected gift's currency. Any other currency leaves
            // the previous text.
            when (currency) {
                CurrencyEnum.DIAMOND -> {
                    tvPrice?.text = gm.b(LoginManager.currentUser?.diamond)
                }
                CurrencyEnum.COUPON -> {
                    tvPrice?.text = gm.b(LoginManager.currentUser?.coupon)
                }
                CurrencyEnum.GOLD -> {
                    tvPrice?.text = gm.b(LoginManager.currentUser?.gold)
                }
                else -> {
                }
            }
        }

        GiftViewModel.currentTab.observe(this) { num ->
            view!!.findViewById<TextView>(R.id.tv_send_num).text = num.toString()
        }

        // Any emission counts as success. The selection is read before dismiss, because onDismiss
        // clears it.
        getModel().responseLiveData.observe(this) {
            val goods = GiftViewModel.selectedGoods.value
            onSendGiftSuccess(goods)
            dismiss()
        }
    }

    override fun initData() {
        // Until a gift is selected, the coupon balance is shown.
        tvPrice?.text = gm.b(LoginManager.currentUser?.coupon)
    }

    override fun onDataLoaded() {
        getModel().requestGiftList()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The selection lives in GiftViewModel's shared state, not in the dialog. Resetting it
        // here means the next dialog opens with no gift selected.
        GiftViewModel.selectedGoods.postValue(null)
    }

    private fun chooseNum() {
        // With no quantity levels loaded, no menu opens.
        val list = GiftViewModel.giftList.value?.num_level ?: return
        val popupWindow = GiftNumMenuPopupWindow(view!!.findViewById(R.id.ll_num_and_send), list)
        popupWindow.onItemClickListener = {
            GiftViewModel.currentTab.postValue(it.value ?: 1)
        }
        popupWindow.onOtherNumClickListener = {
            inputNum()
        }
        popupWindow.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val dx = -popupWindow.contentView.measuredWidth
        // The negative offsets move the menu left by its own width and up by its height plus three
        // anchor heights, so it opens above the quantity and send row.
        val dy = -popupWindow.contentView.measuredHeight - (popupWindow.anchorView.measuredHeight * 3)
        popupWindow.showAsDropDown(popupWindow.anchorView, dx, dy, Gravity.RIGHT)
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun inputNum() {
        val dialog = GiftNumInputDialog(requireActivity())
        dialog.onNumInputFinishListener = {
            GiftViewModel.currentTab.postValue(it)
        }
        dialog.show()
    }

    fun sendGift() {
        getModel().giveGift(userId)
    }
}
