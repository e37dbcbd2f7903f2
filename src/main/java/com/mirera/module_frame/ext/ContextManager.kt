/*
 * Holds the context stored by ContextInitializer; reading it before assignment throws
 * IllegalStateException from Delegates.notNull.
 */
package com.mirera.module_frame.ext

import android.content.Context
import kotlin.properties.Delegates

internal class ContextManager {
    companion object {
        /**
         * JvmName renames the generated getter so it does not clash with the explicit getContext
         * function.
         */
        @get:JvmName("context")
        var context: Context by Delegates.notNull()

        /**
         * Java-style accessor used by callers as ContextManager.getContext().
         */
        fun getContext(): Context = context
    }
}
