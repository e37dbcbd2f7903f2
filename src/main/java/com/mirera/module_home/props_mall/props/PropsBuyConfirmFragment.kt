/*
 * Shows a purchase confirmation page for one mall item, bought for oneself or given to a chosen
 * friend. loadCurrentUser requests the item's details into the view model's confirmBean, and
 * observeData splits the result into the header views and a grid of quantity tiers. Tapping a tier
 * reaches requestPurchase, either at once or after a confirmation dialog, and that creates the
 * order. onPayStatusChanged then records success, so pressing back closes the page without asking.
 */
package com.mirera.module_home.props_mall.props

import android.app.Activity.RESULT_OK
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.CurrencyEnum
import com.mirera.module_base.event.Events
import com.mirera.module_base.friend.ChooseFriendBean
import com.mirera.module_base.pay.OrderPayFragment
import com.mirera.module_home.R
import kotlin.jvm.JvmField

/**
* 购买确认页面
*
*/

@Route(path = "/home/fragment/props_buy_confirm")
class PropsBuyConfirmFragment : OrderPayFragment(R.layout.home_fragment_props_buy_confirm) {
    /**
     * Set once payment reports back, so that onBackPressed closes the page directly instead of
     * asking whether to give up.
     */
    private var paySuccess = false

    @JvmField
    @Autowired(name = "key_props_details")
    var propsBean: PropsMallBean? = null

    @JvmField
    @Autowired(name = "friend_choose")
    var chosenFriend: ChooseFriendBean? = null

    private val confirmModel by lazy{
        createViewModel(PropsBuyConfirmViewModel::class.java)
    }
    private val adapter by lazy { PropsBuyConfirmAdapter() }

    override fun usesActionBarLayout(): Boolean {
        return true
    }

    private fun showMessage(message: String) {
        gm.a(
            this, message, confirmTxt = R.string.base_confirm
        )
    }

    override fun onPayStatusChanged(success: Boolean) {
        paySuccess = true
        setResult(RESULT_OK)
        refresh()
        // A chosen friend means the order was a gift, and only a purchase for oneself emits true
        // on Events.booleanFlow.
        if (chosenFriend != null) {
            showMessage(gm.i(R.string.home_props_give_success))
        } else {
            showMessage(gm.i(R.string.home_props_buy_success))
            lifecycleScope.launchWhenCreated {
                Events.booleanFlow.emit(true)
            }
        }
    }

    override fun onBackPressed() {
        if (paySuccess) {
            closePage()
        } else {
            // In this dialog the confirm button keeps the user on the page, while the cancel
            // listener, which carries the give-up-confirm label, dismisses the dialog and closes
            // the page.
            gm.a(this,
                gm.i(R.string.base_pay_give_up),
                confirmTxt = R.string.base_pay_give_up_cancel,
                cancelTxt = R.string.base_pay_give_up_confirm,
                cancelListener = {
                    it.dismiss()
                    closePage()
                })
        }
    }

    override fun onInitEvent() {
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItemOrNull(position) ?: return@setOnItemClickListener
            val currencyId = propsBean?.currency_id ?: 0
            // Diamond-priced items are bought at once, and any other currency first asks for
            // confirmation with the item name and quantity joined by "x", for example name Rose
            // and num 5 giving Rosex5.
            if (currencyId == CurrencyEnum.DIAMOND.type) {
                requestPurchase(item)
            } else {
                gm.a(
                    this,
                    getString(R.string.home_props_buy_ask, propsBean?.goods_name + "x" + (item.num?: 1)),
                    confirmTxt = R.string.base_confirm,
                    cancelTxt = R.string.base_cancel,
                    confirmListener = {
                        it.dismiss()
                        requestPurchase(item)
                    })
            }
        }
    }

    private fun requestPurchase(item: PropsBuyConfirmBean.BuyStair) {
        val targetFriendId = chosenFriend?.userId ?: ""

        // createOrder must provide in OrderPayFragment
        createOrder(propsBean?.goods_id ?: 0, item.num ?: 1, propsBean?.store_id ?: 0, propsBean?.type ?: 0, targetFriendId,adapter.currencyType.type)
    }

    override fun observeData() {
        super.observeData()
        confirmModel.confirmBean.observe(this) { confirmBean ->
            confirmBean.goods?.let {
                bindGoods(it)
            }
            confirmBean.buy_stair?.let {
                submitStairs(it)
            }

        }
    }

    /**
     * Every lookup is forced with !!, so this must only run while the fragment's view exists.
     */
    private fun bindGoods(goods: PropsBuyConfirmBean.Goods) {
        // goods_name,price,label,icon
        view?.findViewById<TextView>(R.id.tv_name)!!.text = goods.goods_name
        view?.findViewById<TextView>(R.id.tv_price)!!.text = gm.b(goods.price)
        view?.findViewById<TextView>(R.id.tv_tag)!!.text = goods.label

        view?.findViewById<ImageView>(R.id.iv_icon)!!.also { iv ->
            gm.a(iv, url = goods.icon)
        }
        // currency_id
        val cty = CurrencyEnum.fromType(goods.currency_id ?: 1)
        if (cty != null) {
            view?.findViewById<TextView>(R.id.tv_price)!!.also { tv ->

                gm.a(tv, left = cty.iconDrawableRes)
            }
            // the adapter refreshes itself when the currency changes
            adapter.currencyType = cty
        }

    }

    private fun submitStairs(stairs: List<PropsBuyConfirmBean.BuyStair>) {
        // PagingData.from wraps the fixed list for the paging adapter, and each new confirmBean
        // replaces the shown tiers.
        adapter.submitData(lifecycle, PagingData.from(stairs))
    }

    override fun loadCurrentUser() {
        super.loadCurrentUser()

        // Without propsBean no details are requested, and the header and grid stay empty.
        propsBean?.let {
            confirmModel.getResult(
                confirmModel.api.getSkinDetail(it.goods_id?:0,it.type?:0, it.store_id?:0),
                confirmModel.confirmBean)
        }
    }

    override fun onInitView() {
        gm.a(this, gm.i(R.string.home_props_buy_confirm_title))

        view?.findViewById<RecyclerView>(R.id.rv_grid)!!.also { rv ->
            rv.layoutManager = GridLayoutManager(requireActivity(), 3)
            rv.adapter = adapter
        }

        view?.findViewById<View>(R.id.cl_friend)!!.also { v ->
            v.visibility = if (chosenFriend != null) View.VISIBLE else View.GONE

        }

        chosenFriend?.let { fl ->
            view?.findViewById<TextView>(R.id.tv_friend_name)!!.also { tv ->
                tv.text = fl.nickname
            }
        }
    }


}
