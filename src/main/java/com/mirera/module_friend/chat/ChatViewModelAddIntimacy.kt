/*
 * Grants the once-a-day chat intimacy bonus: skips when today's bonus is recorded, otherwise calls
 * the API, toasts the gain and stamps the time.
 */
package com.mirera.module_friend.chat

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import com.mirera.module_frame.ext.showToast

internal fun ChatViewModel.addIntimacy(toUserId: String) {
    viewModelScope.launch {
        if (ChatViewModel.checkTodayIntimacy(this@addIntimacy)) {
            return@launch
        }
        getResult(
            getApi().addIntimacyByChat(toUserId),
            showLoading = false,
            onSuccessCallBack = {
                val str = (it?.intimacy ?: 0).toString()
                showToast("每日第一次私聊增加亲密度 + $str")
                ChatViewModel.updateIntimacyTime(this@addIntimacy)
            }
        )
    }
}
