/*
 * Shows the details of one transaction record and drives its after-sale button. onInitData asks
 * the view model to load the record named by recordId. The detail LiveData then calls setInfo,
 * which fills the text views and sets money, afterSaleStarted, platformIn and afterSaleUser. The
 * click handler reads those fields. Until a detail has arrived all three flags keep their
 * defaults, so a click opens the after-sale request page with money 0.0.
 */
package com.mirera.module_home.recharge.transaction.details

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R
import kotlinx.android.synthetic.main.home_fragment_transaction_record_details.*
import kotlin.jvm.JvmField

@Route(path = "/home/fragment/recharge_transaction_details_record")
class TransactionRecordDetailsFragment : BaseVmFragment<TransactionRecordDetailsViewModel>(
    R.layout.home_fragment_transaction_record_details
) {

    @JvmField
    @Autowired(name = "key_record_id")
    var recordId: Long = 0L

    var money = 0.0
    var afterSaleStarted = false
    var platformIn = false
    var afterSaleUser: TransactionRecordDetailsBean.AfterSale.User? = null

    override fun onInitView() {
        gm.a(this, R.string.home_transaction_record_details_title)
    }

    override fun onInitEvent() {
        btn_after_sale.singleClick {
            // Order matters: platformIn is checked first, so status 2 submits the platform request
            // and stays on this screen even though afterSaleStarted is also true then; any other
            // started status opens the progress page; otherwise the new request page gets the paid
            // amount.
            if (platformIn) {
                viewModel.submitPlatformIn(recordId)
            } else if (afterSaleStarted) {
                gm.b(
                    "/home/fragment/home_after_sale_progress_fragment",
                    "key_record_id" to recordId,
                    "key_after_sale_info" to afterSaleUser
                )
                navigateBack()
            } else {
                gm.b(
                    "/home/fragment/home_transaction_record_after_sale_fragment",
                    "key_record_id" to recordId,
                    "key_record_money" to money
                )
                navigateBack()
            }
        }
    }

    override fun onInitObserve() {
        viewModel.detail.observe(this) { setInfo(it) }
        viewModel.submitState.observe(this) {
            // The emitted value is ignored; any emission disables the button.
            btn_after_sale.isEnabled = false
        }
    }

    override fun onInitData() {
        viewModel.getResult(viewModel.api.getTransactionDetails(recordId), viewModel.detail)
    }

    private fun setInfo(bean: TransactionRecordDetailsBean) {
        bean.order_info?.let { info ->
            money = info.pay ?: 0.0
            tv_price.text = gm.a(gm.b(info.pay), null as String?, 1)
            tv_sn.text = gm.a(
                R.string.home_transaction_record_details_sn,
                info.check_sn.orEmpty()
            )
            tv_type.text = gm.a(
                R.string.home_transaction_record_details_type,
                info.orderTypeText()
            )
            tv_name.text = gm.a(
                R.string.home_transaction_record_details_name,
                info.order_name.orEmpty()
            )
            tv_time.text = gm.a(
                R.string.home_transaction_record_details_time,
                info.order_time?.let { gm.a(it, "yyyy-MM-dd HH:mm:ss") }.orEmpty()
            )
            tv_pay_type.text = gm.a(
                R.string.home_transaction_record_details_pay_type,
                info.pay_type.orEmpty()
            )
            tv_num.text = gm.a(
                R.string.home_transaction_record_details_buy_num,
                info.buy_num ?: ""
            )

            bean.after_sale?.let { afterSale ->
                afterSaleUser = afterSale.user
                val bus = afterSale.bus
                val platform = afterSale.platform
                // A missing status counts as 0. For example, status 3 gives afterSaleStarted true
                // and isPlatformAfter false, while status 4 makes both true and flags the user
                // object before it is passed to the progress page.
                val status = afterSale.status ?: 0
                afterSaleStarted = status > 0
                val isPlatformAfter = status >= 4
                afterSaleUser?.isPlatformIn = isPlatformAfter

                gm.a(tv_store_info, bus?.tip)
                gm.a(tv_platform_info, platform?.tip)
                gm.b(btn_container) {
                    (status <= 2 || status == 4) && afterSale.is_close != 1
                }

                // platformIn is only ever set to true here and is never cleared.
                if (status == 2 && !isPlatformAfter) {
                    platformIn = true
                    btn_after_sale.text = gm.i(R.string.home_transaction_record_after_sale_platform_in)
                }
            }
        }
    }
}
