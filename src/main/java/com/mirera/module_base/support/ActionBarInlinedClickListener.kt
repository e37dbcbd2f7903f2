/*
 * Click listener with an empty handler, so a click on it does nothing.
 */
package com.mirera.module_base.support

import android.view.View

class ActionBarInlinedClickListener : android.view.View.OnClickListener {
    override fun onClick(view: View) {
    }
}
