/*
 * Binds each transaction record to home_item_transaction_record. The status label and its colour
 * both come from the bean, so they follow the same sales_status rules.
 */
package com.mirera.module_home.recharge.transaction.record

import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class TransactionRecordRvAdapter : PagedListAdapterKtx<TransactionRecordBean.Data>() {
    override fun getLayoutRes(viewType: Int): Int = R.layout.home_item_transaction_record

    override fun convert(helper: ItemHelper, item: TransactionRecordBean.Data?, payloads: List<*>) {
        // A null item leaves the row showing whatever it was last bound to.
        if (item != null) {
            helper.setText(R.id.tv_title, item.got_good)
            helper.setText(R.id.tv_time, item.got_time)
            helper.setText(R.id.tv_pay_num, item.pay)
            //消费记录特殊处理
            helper.setText(R.id.tv_pay_type, item.getStateText())
            helper.setTextColor(R.id.tv_pay_type, item.getStateColor())
        }
    }
}
