/*
 * Pairs each transaction filter code with a label read by position from typeTexts.
 */
package com.mirera.module_home.recharge.transaction.record

import com.amap.api.mapcore.util.gm
import com.mirera.module_home.R

val typeTexts = gm.j(R.array.home_transaction_record_type)

enum class TransactionTypeEnum(
    val type: Int,
    val text: String
) {
    ALL(0, typeTexts[0]),
    CONSUME(2, typeTexts[1]),
    RECHARGE(1, typeTexts[2]),
    GOODS(4, typeTexts[3]);

    companion object
}
