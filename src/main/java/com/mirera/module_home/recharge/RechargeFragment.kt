/*
 * Shows a recharge screen with three grids of purchasable items and the user's current balances.
 * Loading the current user triggers loadRecharge, whose result lands in rechargeData; the observer
 * then splits its pays, goods and gold lists across the diamond, point-coupon and gold adapters.
 * Tapping an item stores it in selectedRecharge and leads to a createOrder call; coupon and gold
 * items in a non-diamond currency ask for confirmation first. A payment status change reloads the
 * list and, if an item was selected, opens the success route with it.
 */
package com.mirera.module_home.recharge

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent

import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.db.bean.UserBean
import com.mirera.module_base.enumerate.CurrencyEnum
import com.mirera.module_base.pay.OrderPayFragment
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.ext.showToast
import com.mirera.module_home.R
import kotlinx.android.synthetic.main.home_fragment_recharge.*

/**
 * 充值页
 */
@Route(path = "/home/fragment/recharge")
class RechargeFragment : OrderPayFragment(R.layout.home_fragment_recharge) {

    /** 充值页ViewModel */
    private val rechargeModel: RechargeViewModel by lazy { createViewModel(RechargeViewModel::class.java) }

    /** 当前选中的充值商品信息 */
    private var selectedRecharge: RechargeInfo? = null

    /** 钻石适配器 */
    private val diamondAdapter = RechargeDiamondAdapter()

    /** 点券适配器 */
    private val pointCouponAdapter = RechargeCouponAdapter()

    /** 金币适配器 */
    private val goldAdapter = RechargeCouponAdapter()

    /**
     * 视图初始化
     */
    override fun onInitView() {
        gm.a(this, gm.i(R.string.home_recharge_title))
        // Each grid uses three columns per row, and the other two grids use the same span count,
        // so the three sections line up.
        rv_diamond_grid.layoutManager = GridLayoutManager(requireActivity(), 3)
        rv_diamond_grid.adapter = diamondAdapter

        rv_point_coupon_grid.layoutManager = GridLayoutManager(requireActivity(), 3)
        rv_point_coupon_grid.adapter = pointCouponAdapter

        rv_gold_grid.layoutManager = GridLayoutManager(requireActivity(), 3)
        rv_gold_grid.adapter = goldAdapter

        // 初始化余额文本
        gm.a(tv_diamond_num, null, 1)
        gm.a(tv_point_coupon_num, null, 1)
        gm.a(tv_gold_num, null, 1)
    }

    /**
     * LiveData数据观察
     */
    override fun observeData() {
        // The super call comes first, so any observers the base class registers are still set up
        // before the recharge list observer is added.
        super.observeData()
        // The observer is tied to this fragment as lifecycle owner. Each emission replaces the
        // contents of all three grids at once.
        rechargeModel.rechargeData.observe(this) {
            // PagingData.from wraps an already loaded list as static paging data, so these grids
            // never page further.
            diamondAdapter.submitPagingData(lifecycle, PagingData.from(it.pays))
            pointCouponAdapter.submitPagingData(lifecycle, PagingData.from(it.goods))
            goldAdapter.submitPagingData(lifecycle, PagingData.from(it.gold))
        }
    }

    /**
     * 初始化各种事件
     */
    override fun onInitEvent() {
        btn_recharge_record.singleClick {
            // Opens the transaction record route with key_show_recharge set to true.
            gm.b("/home/fragment/recharge_transaction_record", arrayOf<Pair<String, Any?>>("key_show_recharge" to true))
        }
        btn_recharge_service.singleClick {
            showToast("功能尚未完善")
        }

        // Diamond items go straight to createOrder with goods_id, 1, 0L and the item type, and no
        // currency argument, unlike the coupon and gold path.
        diamondAdapter.setOnItemClickListener { _, _, position ->
            val item = diamondAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
            // 记录当前选中商品
            selectedRecharge = item.getInfo()
            // productId is only set on the diamond path; coupon and gold purchases leave whatever
            // value it already held.
            productId = item.goods_sn
            // 创建订单
            createOrder(item.goods_id, 1, 0L, item.type)
        }

        // The coupon and gold handlers are identical. Both pass the item to covertCurrency, which
        // decides by currency whether a confirmation dialog is needed.
        pointCouponAdapter.setOnItemClickListener { _, _, position ->
            val item = pointCouponAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
            // 保存当前选中的充值商品信息
            selectedRecharge = item.getInfo()
            covertCurrency(item)
        }

        goldAdapter.setOnItemClickListener { _, _, position ->
            val item = goldAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
            // 保存当前选中的充值商品信息
            selectedRecharge = item.getInfo()
            covertCurrency(item)
        }
    }

    /**
     * 加载数据
     */
    override fun loadCurrentUser() {
        super.loadCurrentUser()
        // The first fetch passes true so a loading indicator shows; reloads after a payment status
        // change pass false.
        loadRecharge(true)
    }

    /**
     * 获取充值商品信息
     */
    fun loadRecharge(isShowLoading: Boolean) {
        // getResult is given the getTradingList call, the rechargeData target and the loading
        // flag. The fetched data reaches the adapters only through the observer set up in
        // observeData.
        rechargeModel.getResult(
            rechargeModel.getApi().getTradingList(),
            rechargeModel.rechargeData,
            showLoading = isShowLoading
        )
    }

    /**
     * 余额加载成功后触发
     * @param userBean 用户信息实体类
     */
    override fun onUserLoaded(userBean: UserBean) {
        tv_diamond_num.text = gm.b(userBean.diamond)
        tv_point_coupon_num.text = gm.b(userBean.coupon)
        tv_gold_num.text = gm.b(userBean.gold)
        // 若未设置支付密码，则跳转至支付密码设置页面
        if (!userBean.has_security) {
            // This check runs on every onUserLoaded call, so each balance load with has_security
            // false opens the pay-password setup route again.
            gm.a("/home/fragment/set_pay_password", null, 0, arrayOf<Pair<String, Any?>>(), 3)
        }
    }

    /**
     * 支付状态回调
     */
    override fun onPayStatusChanged(isSuccess: Boolean) {
        // 重新加载充值商品列表
        loadRecharge(false)
        refresh()

        // 当前未选中商品，无法展示成功页面
        val recharge = selectedRecharge ?: return
        // 跳转至充值成功页面
        gm.b("/home/fragment/recharge_success", arrayOf<Pair<String, Any?>>("key_recharge_info" to recharge))
    }

    /**
     * 处理Activity返回结果
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 结果为取消时处理
        if (resultCode == Activity.RESULT_CANCELED) {
            // Only RESULT_CANCELED is handled here. Every result first goes through
            // super.onActivityResult, and other result codes get no extra handling.
            onPayCanceled()
        }
    }

    /**
     * 点券、金币商品下单
     * @param bean 商品信息实体类
     */
    private fun covertCurrency(bean: RechargeBean.Goods) {
        // Example: an item whose currency_id equals CurrencyEnum.DIAMOND.type is ordered at once,
        // with its currency passed. An item in any other currency first shows a prompt built from
        // its goods_name. The order is created only in the confirm callback, after the dialog is
        // dismissed.
        if (bean.currency_id == CurrencyEnum.DIAMOND.type) {
            // 钻石币种，直接创建订单
            createOrder(bean.goods_id, 1, 0L, bean.type, currency = bean.currency_id)
        } else {
            // 其他币种，需要确认弹窗
            gm.a(
                this, getString(R.string.home_recharge_ask, bean.goods_name), null, null, false, null, 0,
                R.string.base_confirm, null, 0, { dialog: DialogInterface ->
                    dialog.dismiss()
                    // 创建订单
                    createOrder(bean.goods_id, 1, 0L, bean.type, currency = bean.currency_id)
                }, R.string.base_cancel, null, null, 6590
            )
        }
    }

    /**
     * 是否加载用户信息
     */
    override fun needUserInfo(): Boolean = true
}
