/*
 * Run by androidx App Startup to store the startup context in ContextManager. It declares no
 * dependencies, so no other initializer has to run first.
 */
package com.mirera.module_frame.ext

import android.content.Context
import androidx.annotation.Keep
import androidx.startup.Initializer

@Keep
internal class ContextInitializer: Initializer<ContextManager> {
    override fun create(context: Context): ContextManager {
        ContextManager.context = context
        return ContextManager()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = ArrayList()
}
