package com.mirera.module_home.recharge

/**
 * A recharge choice (goods or way to pay) tells what the success page shows.
 */
interface RechargeInterface {
    fun getInfo(): RechargeInfo
}
