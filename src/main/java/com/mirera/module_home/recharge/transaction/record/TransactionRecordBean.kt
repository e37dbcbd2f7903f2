/*
 * Holds one page of transaction records and works out each record's status label and colour.
 * Records whose data_type is 3 map sales_status to a fixed state. Every other record shows
 * pay_type in the default gray.
 */
package com.mirera.module_home.recharge.transaction.record

import android.graphics.Color
import androidx.annotation.Keep
import com.amap.api.mapcore.util.gm
import com.mirera.module_home.R

@Keep
data class TransactionRecordBean(
    val count: Int,
    val list: List<Data>
) {
    @Keep
    data class Data(
       val id: Long?,
       val data_type: Int?,
       val sales_status: Int?,
       val pay: String,
       val got_time: String,
       val got_good: String,
       val pay_type: String,
       val order_sn: String
    ) {
        /**
         * Only data_type 3 counts here. A null data_type gives false, so the fragment opens no
         * details screen for that record.
         */
        fun isGoodsType():Boolean{
            return data_type==3
        }
        /**
         * For data_type 3, sales_status 0 falls back to pay_type, 2 or 5 and 3 or 6 pick fixed
         * strings, and any other value, null included, reaches else. For example, sales_status 4
         * gives the after-sale string.
         */
        fun getStateText():String{
            if(data_type==3){//消费记录特殊处理
                return when(sales_status){
                    0->{
                        pay_type
                    }
                    2,5->{
                        gm.i(R.string.home_transaction_record_state_rejected)//拒绝
                    }
                    3,6->{
                        gm.i(R.string.home_transaction_record_state_refunded)//已退款
                    }
                    else->{
                        gm.i(R.string.home_transaction_record_state_after_sale)//待售后
                    }
                }
            }
            return pay_type
        }
        /**
         * Follows getStateText branch for branch, so a label and its colour always come from the
         * same sales_status case.
         */
        fun getStateColor():Int{
            if(data_type==3){//消费记录特殊处理
                return when(sales_status){
                    0->{
                        gm.c(R.color.base_gray_7A)
                    }
                    2,5->{
                        Color.parseColor("#D9001B")
                    }
                    3,6->{
                        Color.parseColor("#BFBF00")
                    }
                    else->{
                        Color.parseColor("#8080FF")
                    }
                }
            }
            return gm.c(R.color.base_gray_7A)
        }
    }
}
