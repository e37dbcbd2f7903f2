/*
 * Holds an observable unread-count value for a screen; this class sets no value itself, so
 * observers receive one only once other code posts it.
 */
package com.mirera.module_circle.message

import androidx.lifecycle.MutableLiveData

import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_circle.net.Apis

class UnreadMessageViewModel : BaseViewModel<Apis>() {
    val unreadMessageLiveData: MutableLiveData<UnReadMessageBean> = MutableLiveData<UnReadMessageBean>()
}
