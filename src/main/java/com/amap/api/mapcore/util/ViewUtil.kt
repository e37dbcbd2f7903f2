/*
 * Holds one member per helper, each a single forwarding call with the receiver passed as an
 * ordinary argument, and no state of its own. Without @JvmStatic, Java callers reach these members
 * through ViewUtil.INSTANCE.
 */
package com.amap.api.mapcore.util

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.view.View
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputLayout
import com.mirera.module_base.ext.bindEditTexts
import com.mirera.module_base.ext.formatDistance
import com.mirera.module_base.ext.setErrorRule
import com.mirera.module_frame.ext.getStatusBarHeight
import com.mirera.module_frame.ext.hideKeyboard
import com.mirera.module_frame.ext.setTransparentStatusBar
import com.mirera.module_frame.ext.setVisibleIf
import com.mirera.module_frame.ext.navigate as navigateTo
import com.mirera.module_frame.support.getColor as colorOf
import com.mirera.module_frame.support.getString as stringOf

/**
 * 项目工具函数的真实名称入口
 */
object ViewUtil {
    /**
     * getString, getColor and navigate call the imports aliased as stringOf, colorOf and
     * navigateTo; an unaliased call with the same name inside this object would resolve to the
     * member itself and recurse.
     */
    fun getString(@StringRes id: Int): String = stringOf(id)

    fun getColor(@ColorRes id: Int): Int = colorOf(id)

    fun getStatusBarHeight(context: Context?): Int = context.getStatusBarHeight()

    fun setTransparentStatusBar(activity: Activity?) = activity.setTransparentStatusBar()

    fun <T : View> setBackVisible(view: T?, predicate: (T) -> Boolean) = view.setVisibleIf(predicate)

    fun navigate(path: String) = navigateTo(path)

    fun setErrorRule(til: TextInputLayout, errorText: String?, @StringRes errMsg: Int, rule: (Editable?) -> Boolean) =
        til.setErrorRule(errorText, errMsg, rule)

    fun hideKeyboard(view: View?) = view.hideKeyboard()

    /**
     * The array is spread into bindEditTexts' vararg, so Java can pass an EditText[] directly.
     */
    fun bindEditTexts(button: View, editTexts: Array<out EditText?>) = button.bindEditTexts(*editTexts)

    fun formatDistance(distance: Double?): String = distance.formatDistance()
}
