/*
 * Copies the "key_record_id" long from a TransactionRecordDetailsFragment's arguments into its
 * recordId field, and looks up a SerializationService from ARouter before doing so.
 */
package com.mirera.module_home.recharge.transaction.details

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TransactionRecordDetailsFragment$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as TransactionRecordDetailsFragment
        // The !! throws if the fragment has no arguments bundle; if the key is missing, recordId
        // keeps the value it already had.
        substitute.recordId = substitute.arguments!!.getLong("key_record_id", substitute.recordId)
    }
}
