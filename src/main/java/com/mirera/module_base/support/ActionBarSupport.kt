/*
 * Action bar helpers for fragments: a back listener that hands clicks to the activity's back
 * handling, title setters that write into the base_actionbar_title view, and a white or untinted
 * icon switch.
 */
package com.mirera.module_base.support

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.mirera.module_base.R

/**
 * 标题栏图标样式：light 为白色图标
 */
class ActionBarIconStyle(val light: Boolean)

/**
 * 标题栏返回键：交给页面的返回处理
 */
class ActionBarBackListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // A detached fragment has no activity, so the click is then ignored.
        fragment.activity?.onBackPressed()
    }
}

fun Fragment.setActionBarTitle(@StringRes titleRes: Int) = setActionBarTitle(getString(titleRes))

fun Fragment.setActionBarTitle(title: CharSequence?) {
    // Each lookup is null-safe, so a missing view or title view makes this a no-op.
    view?.findViewById<TextView>(R.id.base_actionbar_title)?.text = title
}

fun ImageView.setActionBarIconStyle(style: ActionBarIconStyle) {
    // Clearing the filter restores the drawable's own colours.
    if (style.light) setColorFilter(Color.WHITE) else clearColorFilter()
}
