/*
 * Click listener that sends a click to the fragment's host activity back handling, if attached.
 */
package com.mirera.module_base.support

import android.view.View
import com.mirera.module_base.base.SuperActionBarFragment

class ActionBarBackClickListener(private val fragment: SuperActionBarFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.activity?.onBackPressed()
    }
}
