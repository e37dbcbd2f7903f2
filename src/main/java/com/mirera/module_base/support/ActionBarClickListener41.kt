/*
 * Click listener whose onClick always throws a NullPointerException.
 */
package com.mirera.module_base.support

import android.view.View

class ActionBarClickListener41 : android.view.View.OnClickListener {
    override fun onClick(view: View) {
        throw NullPointerException()
    }
}
