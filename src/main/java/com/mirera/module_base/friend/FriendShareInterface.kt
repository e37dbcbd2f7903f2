/*
 * Declares an ARouter provider service that shares a FriendShareBean and reports the outcome
 * through three optional callbacks.
 */
package com.mirera.module_base.friend

import com.alibaba.android.arouter.facade.template.IProvider

interface FriendShareInterface : IProvider{

    fun share( friendShareBean : FriendShareBean, onSuccess : () -> Unit = {}, onFailure : () -> Unit = {},
               onError : (String?) -> Unit = {})
}
