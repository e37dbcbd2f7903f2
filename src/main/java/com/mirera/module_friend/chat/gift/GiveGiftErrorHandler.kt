/*
 * On a failed gift send, reloads the gift list and returns false.
 */
package com.mirera.module_friend.chat.gift

class GiveGiftErrorHandler(val viewModel: GiftViewModel) : (Throwable) -> Boolean {

    override fun invoke(throwable: Throwable): Boolean {
        viewModel.requestGiftList()
        return false
    }

}
