/*
 * A property delegate over SharedPreferences: the type of the default picks the typed getter and
 * putter that run, and the file opens lazily on the first read or write.
 */
package com.mirera.module_frame.ext

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences 委托：`var x: T by SP(key, default, fileName)`，读写文件 fileName 中的 key
 */
class SP<T>(private val key: String, private val default: T, private val fileName: String) : ReadWriteProperty<Any?, T> {

    private val prefs: SharedPreferences by lazy {
        ActivityExt.application.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // Only String, Int, Long, Boolean and Float are handled; a null default matches none of
        // them and throws.
        when (default) {
            is String -> getString(key, default)
            is Int -> getInt(key, default)
            is Long -> getLong(key, default)
            is Boolean -> getBoolean(key, default)
            is Float -> getFloat(key, default)
            else -> throw IllegalArgumentException("SP: unsupported type of $key")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // The first apply is the Kotlin scope function; the trailing apply commits the editor
        // asynchronously.
        prefs.edit().apply {
            when (value) {
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                // Null removes the key, so the next read returns the default.
                null -> remove(key)
                else -> throw IllegalArgumentException("SP: unsupported type of $key")
            }
        }.apply()
    }
}
