package com.mirera.module_base.support

/**
 * Singleton function that takes a DoubleClickExitConfig and does nothing with it.
 */
object DoubleClickExitLambda1 : (DoubleClickExitConfig) -> Unit {
    override fun invoke(config: DoubleClickExitConfig) {
    }
}
