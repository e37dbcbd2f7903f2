/*
 * Loads pages of transaction records from the API, filtered by the type the fragment sets, and
 * unwraps each response into its record list.
 */
package com.mirera.module_home.recharge.transaction.record

import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.net.Apis
import kotlinx.coroutines.Deferred

class TransactionRecordViewModel : BaseListViewModel<Apis, TransactionRecordBean.Data>() {
    var type:TransactionTypeEnum = TransactionTypeEnum.ALL

    override fun requestPage(cursor: Int, requests: Int): Deferred<BaseBean<*>> {
        // The filter is read anew on each page.
        return api.getTransactionList(cursor,requests,type.type)
    }

    /**
     * If the response data is null or is not a TransactionRecordBean, this returns an empty page
     * instead of failing.
     */
    override fun extractList(bean: BaseBean<*>): List<TransactionRecordBean.Data> {
        return (bean.data as? TransactionRecordBean)?.list?: emptyList()
    }
}
