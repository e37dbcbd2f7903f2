package com.mirera.module_friend.chat

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Intimacy is added at most once per day: check the local record, call the API, then store the
 * time.
 */
internal fun ChatViewModel.addIntimacy(toUserId: String) {
    viewModelScope.launch {
        if (ChatViewModel.checkTodayIntimacy(this@addIntimacy)) {
            return@launch
        }
        getResult(
            this@addIntimacy,
            getApi().addIntimacyByChat(toUserId), null, null,
            showLoadingCommon = false,
            showLoadingToast = false,
            loadingText = null,
            successBlock = {
                val str = (0).toString()
                // shown on the launching coroutine scope
                this.showToast("每日第一次私聊增加亲密度 + $str")
                ChatViewModel.updateIntimacyTime(this@addIntimacy)
            },
            failBlock = null
        )
    }
}
