/*
 * Shows a confirmation page for the skins held in the shared SkinViewModel.cachedSkins list,
 * totals their selected prices per currency, and drives checkout. Pressing pay opens a summary
 * dialog, and confirming calls viewModel.createOrder. A preOrderData answer then starts
 * PayModel.verifyPayPassword, and the verify result runs onPaySuccess. A createOrderResult that
 * carries failed goods ids instead reports them and trims the cart. chooseFriend switches the page
 * between buying for oneself and giving to a friend, and leaving by back or cancel clears the cart
 * before finishing.
 */
package com.mirera.module_home.props_mall.skin.cart

import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.enumerate.CurrencyEnum
import com.mirera.module_base.event.Events
import com.mirera.module_base.friend.ChooseFriendBean
import com.mirera.module_base.pay.PayModel
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.SpaceAndSideDecoration
import com.mirera.module_home.R
import com.mirera.module_home.props_mall.skin.SkinListBean
import com.mirera.module_home.props_mall.skin.SkinViewModel

@Route(path = "/home/fragment/props_skin_cart_confirm")
class SkinCartConfirmFragment :
    BaseListFragment<SkinCartModel, SkinListBean>(R.layout.home_fragment_props_skin_cart_confirm) {

    /**
     * Filled by ARouter from the extra named friend_choose. A non-null value makes the order a
     * gift: it shows ll_give, is passed to createOrder and picks the gift success dialog.
     */
    @Autowired(name = "friend_choose")
    @JvmField
    var chooseFriend: ChooseFriendBean? = null
    /**
     * Created lazily on first use, which is the observer registration in onInitObserve.
     */
    private val payModel: PayModel by lazy { createViewModel(PayModel::class.java) }

    private val adapter = SkinCartRvAdapter(true)

    override fun createAdapter(): PagedListAdapterKtx<SkinListBean> = adapter

    /**
     * Adds each cached skin's selected price into the bucket for its currency id, and skins with
     * any other currency id are left out. Two coupon skins at 10 and 5 plus one gold skin at 20
     * give (15.0, 0.0, 20.0).
     */
    private fun sumByCurrency(): Triple<Double, Double, Double> {
        var coupon = 0.0
        var diamond = 0.0
        var gold = 0.0
        SkinViewModel.cachedSkins.forEach {
            when (it.currency_id) {
                CurrencyEnum.COUPON.type -> coupon += it.getSelectedPrice()
                CurrencyEnum.DIAMOND.type -> diamond += it.getSelectedPrice()
                CurrencyEnum.GOLD.type -> gold += it.getSelectedPrice()
            }
        }
        return Triple(coupon, diamond, gold)
    }

    /**
     * Recomputes the totals from the cache on each call, so it runs both at view setup and after
     * every refresh. A zero total hides its label, so with (15.0, 0.0, 20.0) the diamond label is
     * hidden.
     */
    private fun refreshSumViews() {
        val (couponS, diamondS, goldS) = sumByCurrency()
        requireView().findViewById<TextView>(R.id.tv_sum_coupon).also {
            it.isVisible = couponS > 0.0
            it.text = gm.b(couponS)
        }
        requireView().findViewById<TextView>(R.id.tv_sum_diamond).also {
            it.isVisible = diamondS > 0.0
            it.text = gm.b(diamondS)
        }
        requireView().findViewById<TextView>(R.id.tv_sum_gold).also {
            it.isVisible = goldS > 0.0
            it.text = gm.b(goldS)
        }
    }

    override fun onRecyclerViewReady(rv: RecyclerView) {
        super.onRecyclerViewReady(rv)
        val hSpace = gm.e(8)
        val vSpace = gm.e(8)
        rv.addItemDecoration(SpaceAndSideDecoration(vertical = vSpace, horizontal = hSpace))
    }

    /**
     * The sums are read from the shared cache rather than the adapter, so they are recomputed
     * right after the base refresh call.
     */
    override fun refresh(silent: Boolean) {
        super.refresh(silent)
        refreshSumViews()
    }

    /**
     * Only the cancel-side button, labelled base_confirm, clears the cart and leaves. The
     * confirm-side button gets no listener here.
     */
    override fun onBackPressed() {
        gm.a(
            this@SkinCartConfirmFragment,
            getString(R.string.home_props_cart_pay_exit_tips),
            confirmTxt = R.string.base_pay_give_up_cancel,
            confirmColors = gm.c(R.color.base_yellow_c6904e),
            cancelTxt = R.string.base_confirm,
            cancelListener = {
                it.dismiss()
                viewModel.clearSkins()
                finish()
            }
        )
    }

    override fun onInitEvent() {
        super.onInitEvent()
        requireView().findViewById<Button>(R.id.btn_pay).also {
            it.setOnClickListener {
                val now = System.currentTimeMillis()
                // Clicks less than 800 ms after the last recorded one are dropped, so a double tap
                // does not open two pay dialogs.
                if (now - it.getClickTime() > 800 || it is Checkable) {
                    it.setClickTime(now)
                    showPayDialog()
                }
            }
        }
    }

    override fun onInitObserve() {
        super.onInitObserve()
        viewModel.also { vm ->
            vm.preOrderData.observe(this) {
                // The payment is verified with an empty password string, and its outcome arrives
                // on verifyResultLiveData, observed below.
                payModel.verifyPayPassword(it.order_sn, "")
            }
            vm.createOrderResult.observe(this) {
                val failedIds = it.goods_id
                // A null id list does nothing. If the failed count equals the cart size, only a
                // toast is shown and the cart is kept.
                failedIds?.let {
                    val failedSize = failedIds.size
                    val allSize = SkinViewModel.cachedSkins.size
                    if (failedSize == allSize) {
                        showToast(gm.i(R.string.home_props_cart_pay_failed2))
                    } else {
                        // joinToString with limit 3 and an empty truncation still writes the
                        // separator before the cut, so four names give “a”, “b”, “c”, with a
                        // trailing comma and space, which removeSuffix then drops.
                        val failedNames = SkinViewModel.cachedSkins.filter { failedIds.contains(it.goods_id) }
                            .joinToString(limit = 3, truncated = "") { "“${it.goods_name}”" }
                            .removeSuffix(", ")
                        showToast(gm.a(R.string.home_props_cart_pay_failed1, arrayOf<Any>(failedNames)))
                        viewModel.also {
                            // Failed skins are removed from the shared cache before
                            // refreshSkinList, so the list and the sums then show only the skins
                            // that went through.
                            SkinViewModel.cachedSkins.removeAll { list -> failedIds.contains(list.goods_id) }
                            it.refreshSkinList()
                        }
                    }
                }
            }
        }
        // Any signal on the shared refresh channel reloads this list and its sums.
        SkinViewModel.refreshSignal.observe(this) {
            this@SkinCartConfirmFragment.refresh()
        }
        // The wallet payment (verifyPayPassword) reports on verifyResultLiveData: every value runs the success flow.
        payModel.verifyResultLiveData.observe(this) {
            onPaySuccess()
        }
    }

    override fun onInitView() {
        super.onInitView()
        val actionBarTitle = getString(R.string.home_props_cart_buy_confirm)
        gm.a(this, actionBarTitle)
        val llGive = requireView().findViewById<View>(R.id.ll_give)
        // The gift row shows only when a friend was passed in.
        llGive.isVisible = chooseFriend != null
        chooseFriend?.let { friend ->
            requireView().findViewById<TextView>(R.id.tv_friend_name).also {
                it.text = friend.nickname
            }
        }
        val diamond = requireView().findViewById<TextView>(R.id.tv_diamond_num).also {
            gm.a(it)
        }
        val couponView = requireView().findViewById<TextView>(R.id.tv_point_coupon_num).also {
            gm.a(it)
        }
        val goldView = requireView().findViewById<TextView>(R.id.tv_gold_num).also {
            gm.a(it)
        }
        // Balances are taken from the current user at view setup, and with no user, null is passed
        // for each one.
        LoginManager.currentUser.let {
            diamond.text = gm.b(it?.diamond)
            couponView.text = gm.b(it?.coupon)
            goldView.text = gm.b(it?.gold)
        }
        refreshSumViews()
    }

    override fun onRefreshLayoutReady(refreshLayout: SmartRefreshLayout) {
        super.onRefreshLayoutReady(refreshLayout)
        // The cart list is loaded whole, so paging past its end is turned off.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun usesActionBarLayout(): Boolean = true

    private fun SkinCartConfirmFragment.showToast(string: String) {
        gm.a(
            this@SkinCartConfirmFragment,
            string,
            confirmTxt = R.string.base_confirm,
        )
    }

    private fun openGameBag() {
        gm.b("/home/fragment/game_bag", Pair("key_bag_category_id", 3L))
    }

    private fun showPayDialog() {
        // The count covers all cached skins, including any whose currency is not summed.
        val choiceNum = SkinViewModel.cachedSkins.size.toString()
        val (couponS, diamondS, goldS) = sumByCurrency()
        val currencyList = arrayListOf(
            CurrencyEnum.COUPON, CurrencyEnum.DIAMOND, CurrencyEnum.GOLD,
        )
        val sumList = listOf(couponS, diamondS, goldS)
        // Pairs each total with its currency label by index, so currencyList and sumList must stay
        // in the same order. Zero totals are dropped, so (15.0, 0.0, 20.0) lists only the coupon
        // and gold entries, separated by commas.
        val sumInfo = sumList.mapIndexed { i, d -> d to gm.b(d) + currencyList[i].text }
            .filter { (number, _) -> number > 0.0 }
            .joinToString { it.second }
        gm.a(
            this@SkinCartConfirmFragment,
            getString(R.string.home_props_cart_pay_sum_tips, choiceNum, sumInfo),
            confirmTxt = R.string.home_props_cart_pay_confirm,
            confirmColors = gm.c(R.color.base_yellow_c6904e),
            confirmListener = {
                it.dismiss()
                viewModel.createOrder(chooseFriend)
            },
            cancelTxt = R.string.home_props_cart_pay_cancel,
            cancelListener = {
                it.dismiss()
                viewModel.clearSkins()
                finish()
            }
        )
    }

    private fun onPaySuccess() {
        //清空发送完成点的皮肤，无论结果都清空
        viewModel.clearSkins()
        // A gift ends with a single dismiss-and-finish button. A purchase offers opening the game
        // bag and also emits true on Events.booleanFlow.
        if (chooseFriend != null) {
            gm.a(
                this@SkinCartConfirmFragment,
                getString(R.string.home_props_give_success),
                confirmTxt = R.string.base_confirm,
                confirmListener = {
                    it.dismiss()
                    finish()
                },
            )
        } else {
            gm.a(this@SkinCartConfirmFragment,
                getString(R.string.home_props_cart_pay_success),
                confirmTxt = R.string.base_confirm,
                confirmColors = gm.c(R.color.base_yellow_c6904e),
                confirmListener = {
                    it.dismiss()
                    openGameBag()
                    finish()
                },
                cancelTxt = R.string.base_later,
                cancelListener = {
                    it.dismiss()
                    finish()
                })
            // The emit is held until the lifecycle is at least CREATED.
            lifecycleScope.launchWhenCreated {
                Events.booleanFlow.emit(true)
            }
        }
    }

}
