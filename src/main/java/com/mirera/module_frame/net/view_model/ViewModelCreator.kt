/*
 * Property delegate that looks up a ViewModel of clazz in the owner's own store on each read,
 * returning the instance already stored for that owner.
 */
package com.mirera.module_frame.net.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ViewModelCreator<T : ViewModel>(val clazz: Class<T>) : ReadOnlyProperty<ViewModelStoreOwner, T> {
    override fun getValue(thisRef: ViewModelStoreOwner, property: KProperty<*>): T {
        return ViewModelProvider(thisRef)[clazz]
    }
}
