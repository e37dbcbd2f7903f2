/*
 * Singleton (View) -> Unit function that does nothing with its view.
 */
package com.mirera.module_base.support

import android.view.View

object ActionBarLambda1 : (View) -> Unit {
    override fun invoke(view: View) {
    }
}
