/*
 * Lets the user pick male or female and save it as their gender, paid for either with an owned
 * item or with currency. The parent class calls onUserLoaded with the current user,
 * showConsumeInfo with the cost and cooldown, and onPayStatusChanged after a payment. Between
 * those calls the chosen gender and the cost flags are kept in fields. Saves go through
 * getEditModel().updateGender, and the model's updateResult opens the success dialog.
 */
package com.mirera.module_home.setting.userinfo

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.db.bean.UserBean
import com.mirera.module_base.dialog.BaseSuccessDialog
import com.mirera.module_base.enumerate.CurrencyEnum
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_base.pay.OrderPayFragment
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.ext.SafetyMainHandler
import com.mirera.module_frame.ext.gone
import com.mirera.module_frame.ext.setCompoundDrawable
import com.mirera.module_frame.ext.setImageUrl
import com.mirera.module_frame.ext.showPrice
import com.mirera.module_frame.ext.showTime
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.ext.visible
import com.mirera.module_home.R
import kotlinx.android.synthetic.main.home_fragment_user_edit_gender.*

@Route(path = "/home/fragment/edit_gender")
class EditGenderFragment : UserConsumeFragment(R.layout.home_fragment_user_edit_gender) {

    // Null until onUserLoaded or a tap picks a side; both update paths return early while it is
    // null.
    private var selectedGender: GenderEnum? = null
    // Set in showConsumeInfo when need_price exceeds price, e.g. 10.0 against 8.0 gives true, so
    // save shows the recharge dialog instead of ordering.
    private var needsPayment = false
    // True when the item count is above zero; save then updates directly and skips both payment
    // and order creation.
    private var hasItemReward = false
    // Read by the once-a-second ticker, so a later showConsumeInfo call changes what the ticker
    // shows.
    private var cdInfo: EditUserConsumeBean.Cd.Info? = null
    private var props: EditUserConsumeBean.Props? = null

    // Sets the field and both radio icons together so the UI and selectedGender stay in step;
    // selectMale mirrors this.
    fun selectFemale() {
        selectedGender = GenderEnum.Female
        tv_male.setCompoundDrawable(leftDrawable = R.drawable.base_ic_circle_uncheck)
        tv_female.setCompoundDrawable(leftDrawable = R.drawable.base_ic_circle_checked)
    }

    fun selectMale() {
        selectedGender = GenderEnum.Male
        tv_male.setCompoundDrawable(leftDrawable = R.drawable.base_ic_circle_checked)
        tv_female.setCompoundDrawable(leftDrawable = R.drawable.base_ic_circle_uncheck)
    }

    override fun onUserLoaded(userBean: UserBean) {
        // Any code that does not map to Female, including a null sex, falls back to Male.
        if (GenderEnum.fromCode(userBean.sex) == GenderEnum.Female){
            selectFemale()
        }else{
            selectMale()
        }
    }


    // isSuccess is not read; the update runs whenever a gender has been selected.
    override fun onPayStatusChanged(isSuccess: Boolean) {
        getEditModel().updateGender(selectedGender ?: return)
    }


    override fun onInitEvent() {
        tv_male.setOnClickListener {
            selectMale()
        }
        tv_female.setOnClickListener {
            selectFemale()
        }
        btn_save.singleClick {
            val currentUser = LoginManager.currentUser
            val userGender = GenderEnum.fromCode(currentUser?.sex)
            // Compares against the logged-in user's stored sex, so saving an unchanged choice only
            // shows a toast.
            if (selectedGender == userGender) {
                showToast(stringResId = R.string.home_user_edit_gender_same_tips)
                return@singleClick
            }
            //判断道具是否满足,满足道具优先，不消耗资金
            if (hasItemReward) {
                getEditModel().updateGender(selectedGender?: return@singleClick)
                return@singleClick
            }
            //下一步先支付
            val isPay = needsPayment
            // Checks run in order: item first, then a price shortfall, then order creation.
            if (isPay) {
                val showText =  getString(R.string.home_user_edit_gender_failed)
                showRechargeDialog(showText)
            } else {
                // Copied into a local so the smart cast holds; a missing goods_id becomes 0 and a
                // missing goods_type becomes 3.
                val props = props
                if (props != null) {
                    createOrder(
                        props.goods_id ?: 0L,
                        type = props.goods_type ?: 3
                    )
                }
            }


        }
    }

    override fun observeData() {
        super.observeData()
        // Every emitted result, whatever its value, runs the success flow.
        getEditModel().updateResult.observe(this) {
            onEditSuccess()
        }
    }

    // Refreshes first, then the dialog's confirm button closes the host activity.
    private fun onEditSuccess() {
        refresh()
        BaseSuccessDialog(requireActivity()).apply {
            setTitle(getString(R.string.home_user_edit_gender_success))
            positiveCallback = {
                it.dismiss()
                finishActivity()
            }
        }.show()

    }

    override fun onInitView() {
        gm.a(this, R.string.home_user_edit_gender)
    }


    override fun showConsumeInfo(info: EditUserConsumeBean) {
        props = info.sex
        cdInfo = info.cd?.sex
        // Refreshes the cooldown state once a second
        val tickerHandler = SafetyMainHandler(this)
        tickerHandler.postDelayed(object : Runnable {
            override fun run() {
                val editCooldown = cdInfo
                // With no cooldown info, canEdit is false, the save button stays disabled and the
                // status shows a time of 0.
                val canEdit = editCooldown?.canEdit() == true
                btn_save.isEnabled = canEdit
                if (canEdit) {
                    iv_icon.gone()
                    tv_status.setText(R.string.home_user_edit_gender_grant)
                } else {
                    iv_icon.visible()
                    val cdTime = editCooldown?.time() ?: 0L
                    val showTime = cdTime.showTime()
                    val showTimeText =
                        getString(R.string.home_user_edit_cd_time, showTime)
                    tv_status.text = showTimeText
                }
                tickerHandler.postDelayed(this, 1000)
            }
        }, 1000)

        val item = info.sex
        val num = item?.num ?: 0
        // For example, a num of 2 shows a cost of "1" with the item icon instead of a price.
        hasItemReward = num > 0
        if (hasItemReward) {
            tv_price.text = getString(R.string.home_user_edit_need_num,"1")
            iv_price_icon.setImageUrl(info.sex?.item_icon)
        }else{
            val needPrice = item?.need_price?.showPrice()
            val price = getString(R.string.home_user_edit_need_num,needPrice)
            tv_price.text = price


            val enum = CurrencyEnum.fromType(item?.currency_id)
            // An unknown currency gives the drawable id -1.
            iv_price_icon.setImageUrl(drawableRes = enum?.iconDrawableRes?:-1)
        }


        val needPrice = info.sex?.need_price?: 0.0
        val mucPrice = info.sex?.price?: 0.0
        // Missing values count as 0.0, so a missing price with any positive need_price requires
        // payment.
        needsPayment = needPrice > mucPrice
    }

    override fun usesActionBarLayout(): Boolean {
        return true
    }
}
