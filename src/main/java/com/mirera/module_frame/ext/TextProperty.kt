/*
 * Base delegate that writes each assigned value into a lazily fetched TextView through toString();
 * reading the value is left to subclasses.
 */
package com.mirera.module_frame.ext

import android.widget.TextView
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class TextProperty<T>(view: () -> TextView) : ReadWriteProperty<Any, T> {

    // 首次使用时才获取 TextView
    protected val textView by lazy(LazyThreadSafetyMode.NONE) { view() }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        textView.text = value?.toString()
    }
}
