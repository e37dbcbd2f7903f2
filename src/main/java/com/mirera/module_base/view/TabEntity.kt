/*
 * Holds a tab's title and its selected and unselected icon values, and serves them through the
 * CustomTabEntity getters.
 */
package com.mirera.module_base.view

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(@JvmField var title: String, @JvmField var tabSelectedIcon: Int, @JvmField var tabUnselectedIcon: Int) :
    CustomTabEntity {

    override fun getTabSelectedIcon(): Int = tabSelectedIcon

    override fun getTabTitle(): String = title

    override fun getTabUnselectedIcon(): Int = tabUnselectedIcon
}
