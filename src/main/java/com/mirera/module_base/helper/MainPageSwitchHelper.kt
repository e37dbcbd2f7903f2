/*
 * Holds two app-wide LockedLiveEvent channels that carry Int values for main page and tab
 * switches.
 */
package com.mirera.module_base.helper

import com.mirera.module_base.ext.LockedLiveEvent

object MainPageSwitchHelper {

    val pageSwitchEvent = LockedLiveEvent<Int>()

    val tabSwitchEvent = LockedLiveEvent<Int>()

}
