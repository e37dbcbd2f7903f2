/*
 * Fills a centred dialog with a bag item's name, description banner, icon and expiry text, and
 * lets the user give the item to a friend. Tapping the give button calls openChooseFriend with
 * request code 1218. The friend chosen there comes back through onActivityResult, which sends one
 * give request through the view model's getResult. Any value posted to resultLiveData is picked up
 * by the observer that initView registers, which shows a toast, runs onGiveSuccessCallback and
 * closes the dialog.
 */
package com.mirera.module_home.user.game_bag

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.dialog.BaseVmDialogFragment
import com.mirera.module_base.friend.ChooseFriendBean
import com.mirera.module_base.view.AutoPagerTextBanner
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R
import com.mirera.module_home.user.game_bag.gift_center.GiftViewModel
import com.mirera.module_base.ext.ubbToText

class GiftPropsDialog(private val props: GameBagPropsBean) :
    BaseVmDialogFragment<GiftViewModel>(R.layout.home_dialog_gift_props) {
    /**
     * A request goes out only when the result is RESULT_OK, the code is 1218 and a
     * ChooseFriendBean is present. Null data or a missing "friend_choose" extra leaves bean null,
     * so nothing is sent.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 1218 is the request code used when opening the friend chooser
            if (requestCode == 1218) {
                val bean = data?.getParcelableExtra<ChooseFriendBean>("friend_choose")
                // A nonzero gift_end_use sends giveUser with item_id. Otherwise giveItem gets
                // props.id and the user id wrapped in a list through gm.b. Both pass a count of 1,
                // with "" and 0L standing in for missing ids.
                val isGiftUse = (props.gift_end_use != 0)
                if (bean!=null) {
                    if (isGiftUse) { // 礼物
                        getModel().apply {
                            getResult(
                                api.giveUser(
                                    bean.userId ?: "",
                                    props.item_id ?: 0L,
                                    1
                                ),
                                resultLiveData = resultLiveData,
                            )
                        }
                    } else { // 道具/礼包
                        getModel().apply {
                            getResult(
                                api.giveItem(
                                    gm.b(listOf(bean.userId ?: "")),
                                    props.id ?: 0L, 1
                                ),
                                resultLiveData = resultLiveData,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * This is true only when can_give is 1 and gift_end_use is 0, and it picks both the button
     * label and the success toast. With can_give 0 and gift_end_use 0, the label is the gift text
     * but the request still goes through giveItem.
     */
    private val isGiveProps by lazy {
        props.can_give == 1 && props.gift_end_use == 0

    }

    /**
     * It starts as an empty lambda, so the owner may leave it unset. It is invoked once for each
     * resultLiveData emission, just before dismiss.
     */
    var onGiveSuccessCallback: () -> Unit = {}

    override fun initData() {
        view!!.findViewById<TextView>(R.id.tv_title).text = props.name
        view!!.findViewById<AutoPagerTextBanner>(R.id.tv_banner)
            .setMultiText(props.describe.ubbToText())
        gm.a(view!!.findViewById<ImageView>(R.id.iv_img), props.icon)
        view!!.findViewById<ImageView>(R.id.iv_close).singleClick {
            dismiss()
        }
        view!!.findViewById<Button>(R.id.btn_give_gift).singleClick {
            openChooseFriend()
        }

        view!!.findViewById<Button>(R.id.btn_give_gift).text = if (isGiveProps) {
            gm.i(R.string.home_user_game_pack_give_props)
        } else {
            gm.i(R.string.home_user_game_pack_give_gift)
        }
        // isShowEndTime is read inside the lambda given to gm.a, so gm.a decides when it is
        // evaluated.
        gm.a(view?.findViewById<TextView>(R.id.tv_end_time)) {
            props.isShowEndTime()
        }
        // The forever text appears for a range card with expired_at 0 and end_time at most 0, or
        // whenever end_time is negative. Otherwise the range text from getExpiredTime is shown.
        // For example, a non-range card with end_time 0 gets the range text.
        if (!props.isRangeCard() || props.expired_at != 0L || props.end_time > 0) {
            if (props.end_time >= 0) {
                view!!.findViewById<TextView>(R.id.tv_end_time).text = gm.a(
                    R.string.home_user_bag_props_range_time,
                    props.getExpiredTime()
                )
            } else {
                view!!.findViewById<TextView>(R.id.tv_end_time).text =
                    requireActivity().getString(R.string.home_user_bag_props_remaining_forever)
            }
        } else {
            view!!.findViewById<TextView>(R.id.tv_end_time).text =
                requireActivity().getString(R.string.home_user_bag_props_remaining_forever)
        }
    }

    override fun getGravity() = Gravity.CENTER
    override fun getWindowAnimations() = 0
    /**
     * The observer is tied to this dialog as lifecycle owner. Every emission, whatever its value,
     * is treated as a success.
     */
    override fun initView() {
        getModel().apply {
            resultLiveData.observe(this@GiftPropsDialog) {
                showToast(
                    if (isGiveProps){
                        gm.i(R.string.home_user_bag_give_success2)
                    }else{
                        gm.i(R.string.home_user_bag_give_success1)
                    }
                )
                onGiveSuccessCallback.invoke()
                dismiss()
            }
        }
    }

    private fun openChooseFriend() {
        // The value 1218 here must match the request code checked in onActivityResult, or the
        // chosen friend is ignored.
        gm.a("/friend/fragment/choose_friend", null, 1218)
    }

}
