/*
 * Property delegate for fragments that resolves a ViewModel of clazz from the host activity's
 * provider, so every fragment of one activity gets the same instance.
 */
package com.mirera.module_frame.net.view_model

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ShareModelCreator<T : ViewModel>(val clazz: Class<T>) : ReadOnlyProperty<Fragment, T> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // requireActivity throws if the fragment is not attached, so read the property only after
        // attachment.
        val activity = thisRef.requireActivity()
        return ViewModelProvider(activity)[clazz]
    }
}
