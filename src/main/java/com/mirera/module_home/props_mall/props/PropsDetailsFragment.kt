/*
 * Shows one props item's details and starts two follow-up flows from it. The item comes in through
 * the autowired propsDetails field. onInitView builds the action bar and fills the icon, name,
 * price, description and currency icon, and skips all item content when the field is null. The
 * give-gift button hands off the choose-friend route with request code 1218. When that returns OK,
 * onActivityResult stores the friend and hands off the confirm route with code 1611, carrying the
 * item and the friend. Buy-now hands off the same confirm route with only the item.
 */
package com.mirera.module_home.props_mall.props

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.util.CommonUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseFragment
import com.mirera.module_base.enumerate.CurrencyEnum
import com.mirera.module_base.friend.ChooseFriendBean
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime
import com.mirera.module_home.R
import com.mirera.module_base.ext.ubbToText

@Route(path = "/home/fragment/props_detail")
class PropsDetailsFragment : BaseFragment(R.layout.home_fragment_props_details) {

    /**
     * Set by the injector class from the arguments bundle under this same key, and stays null
     * until that injection has run.
     */
    @Autowired(name = "key_props_details")
    @JvmField
    var propsDetails: PropsMallBean? = null

    /**
     * Written only by an OK 1218 result, and null if the result intent has no friend_choose extra.
     */
    var chosenFriend: ChooseFriendBean? = null

    companion object {
        @JvmStatic
        fun openChooseFriend(fragment: PropsDetailsFragment) {
            // An empty array, so no extras go with the choose-friend route.
            val pairs = arrayOf<Pair<String, Any?>>()
            // Request code 1218 must match the branch in onActivityResult that reads the chosen
            // friend.
            gm.a(
                "/friend/fragment/choose_friend",
                null,
                1218,
                pairs,
                1
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result code is forwarded to the host activity, including non-OK ones and codes not
        // matched below.
        activity?.setResult(resultCode)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Only 1218 is matched, so a returning 1611 result falls through with no action
                // here.
                1218 -> {
                    chosenFriend = data?.getParcelableExtra("friend_choose")
                    // Unlike the buy-now handler, this adds the chosen friend under friend_choose
                    // next to the item.
                    gm.a(
                        "/home/fragment/props_buy_confirm",
                        null,
                        1611,
                        arrayOf(
                            Pair("key_props_details", propsDetails),
                            Pair("friend_choose", chosenFriend)
                        ),
                        1
                    )
                }
            }
        }
    }

    override fun onInitEvent() {
        requireView().findViewById<View>(R.id.btn_give_gift).setOnClickListener {
            val nowTime = System.currentTimeMillis()
            val clickTime = it.getClickTime()
            // A tap counts only if more than 800 ms passed since this view's stored click time;
            // for example, last 1000 and now 1500 gives 500, so the tap is dropped. Checkable
            // views skip the gate.
            if (nowTime - clickTime > 800 || it is Checkable) {
                /* 执行方法 */
                it.setClickTime(nowTime)
                openChooseFriend(this)
            }
        }
        requireView().findViewById<View>(R.id.btn_buy_now).setOnClickListener {
            val nowTime = System.currentTimeMillis()
            val clickTime = it.getClickTime()
            // Same 800 ms gate as give-gift, with the time tracked separately on this button.
            if (nowTime - clickTime > 800 || it is Checkable) {
                /* 执行方法 */
                it.setClickTime(nowTime)
                // Passes only the item with code 1611 and no friend, which is what sets it apart
                // from the gift flow.
                gm.a(
                    "/home/fragment/props_buy_confirm",
                    null,
                    1611,
                    arrayOf(Pair("key_props_details", propsDetails)),
                    1
                )
            }
        }
    }

    override fun onInitView() {
        val title: CharSequence? = gm.i(R.string.home_props_details_title)
        val backIcon: Int? = com.mirera.module_base.R.drawable.base_ic_action_bar_back_arrow
        // Because this is empty, the menu branch below never runs and the menu view stays as laid
        // out.
        val menuItemText: CharSequence? = ""
        // All action bar setup is skipped if the view or its actionBar child is missing.
        view?.findViewById<View>(com.mirera.module_base.R.id.actionBar)?.apply {
            val backImageView = this.findViewById<ImageView>(com.mirera.module_base.R.id.base_actionbar_back)
            val titleTextView = this.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_title)
            val menuTextView = this.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_menu)

            activity?.let { gm.a(it) }
            // Hides whichever system action bar the host has, the support one or the framework
            // one, so only the layout's actionBar view shows.
            if (activity is AppCompatActivity) {
                (activity as? AppCompatActivity)?.let {
                    it.supportActionBar?.hide()
                }
            } else {
                activity?.actionBar?.hide()
            }
            // Falls back to 0 with no activity, and the value is passed to layoutAndPadView in two
            // argument positions.
            val topPadding: Int = activity?.let { gm.b(it) } ?: 0
            CommonUtils.layoutAndPadView(
                com.mirera.module_base.R.dimen.base_actionBarSize,
                topPadding,
                this,
                null,
                1,
                0,
                topPadding,
                0,
                0
            )

            titleTextView?.text = title
            titleTextView?.setTextColor(gm.c(android.R.color.white))
            if (!menuItemText.isNullOrEmpty()) {
                menuTextView?.text = menuItemText
                menuTextView?.setTextColor(gm.c(android.R.color.white))
                menuTextView?.setOnClickListener {

                }
            }
            // backIcon is assigned a resource id above, so !! always sees a value.
            backImageView?.setImageResource(backIcon!!)
            backImageView?.setOnClickListener {
                activity?.onBackPressed()
            }
            // Back arrow visibility depends on whether the page has a back action
            if (backImageView != null) {
                gm.a(backImageView) { true }
            }
        }
        // Item views are filled only when propsDetails is set, and otherwise keep their layout
        // defaults.
        propsDetails?.let { propsBean ->
            val propsIconImage = requireView().findViewById<View>(com.mirera.module_home.R.id.iv_props_icon) as ImageView
            gm.a(
                propsIconImage, propsBean.icon, null, 0, null, null, null, false, 0, 0, false, 0, 0, 0, 0, 0,
                null, null, null, 262142
            )
            requireView().findViewById<TextView>(com.mirera.module_home.R.id.tv_props_name)
                .text = propsBean.goods_name
            // A null price sets null text, so the price view shows nothing.
            requireView().findViewById<TextView>(com.mirera.module_home.R.id.tv_price).text =
                propsBean.price?.let { gm.b(it) }

            // description2 wins when it is non-empty, and otherwise description1 is shown; both go
            // through ubbToText.
            requireView().findViewById<TextView>(com.mirera.module_home.R.id.tv_props_info)
                .text =
                if (propsBean.description2.isNullOrEmpty()) propsBean.description1.ubbToText() else propsBean.description2.ubbToText()


            // A missing currency_id defaults to 1, and if fromType finds no match the price gets
            // no currency icon.
            val currencyEnum = CurrencyEnum.fromType(propsBean.currency_id ?: 1)
            if (currencyEnum != null) {
                val priceTextView =
                    requireView().findViewById<TextView>(com.mirera.module_home.R.id.tv_price)
                gm.a(priceTextView, currencyEnum.iconDrawableRes, 0, 0, 0, 0, 30)
            }
        }
    }

}
