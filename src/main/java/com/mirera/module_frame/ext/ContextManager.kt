package com.mirera.module_frame.ext

import android.content.Context
import kotlin.properties.Delegates

internal class ContextManager {
    companion object {
        /**
         * Reading this before ContextInitializer sets it throws IllegalStateException.
         */
        var context: Context by Delegates.notNull()
    }
}
