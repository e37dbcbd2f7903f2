/*
 * Process-wide event holders that any caller can reach: an Int LockedLiveEvent plus shared flows
 * of Boolean and String values.
 */
package com.mirera.module_base.event

import com.mirera.module_base.ext.LockedLiveEvent
import kotlinx.coroutines.flow.MutableSharedFlow

object Events {
    val integerEvent = LockedLiveEvent<Int>()
    val booleanFlow = MutableSharedFlow<Boolean>()
    val stringFlow = MutableSharedFlow<String>()
}
