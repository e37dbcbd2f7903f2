/*
 * Countdown-finish listener whose onFinish throws a NullPointerException whenever it is called.
 */
package com.mirera.module_base.view

class SubscribeCountDownFinishListener : CountDownTextView.OnCountDownFinishListener {

    override fun onFinish() {
        throw NullPointerException()
    }
}
