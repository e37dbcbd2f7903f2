/*
 * Top-level resource lookups that resolve every id through the application context from
 * ActivityExt, so callers need no Context of their own. The context is read on each call, so the
 * application must be set before the first lookup.
 */
package com.mirera.module_frame.support

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.mirera.module_frame.ext.ActivityExt

// 资源都从 Application 取
private val appContext: Context
    get() = ActivityExt.application

fun getString(@StringRes resId: Int): String = appContext.getString(resId)

/**
 * formatArgs is spread into the context's format call, so the string resource must contain
 * matching format specifiers.
 */
fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String = appContext.getString(resId, *formatArgs)

fun stringOf(@StringRes id: Int): String = getString(id)

fun getColor(@ColorRes resId: Int): Int = ContextCompat.getColor(appContext, resId)

fun getDrawable(@DrawableRes resId: Int): Drawable? = ContextCompat.getDrawable(appContext, resId)

fun getStringArray(@ArrayRes resId: Int): Array<String> = appContext.resources.getStringArray(resId)

/**
 * Rounds the dimension to whole pixels, e.g. 1.5 px becomes 2, and a nonzero size never becomes 0.
 */
fun getDimensionPixelSize(@DimenRes resId: Int): Int = appContext.resources.getDimensionPixelSize(resId)
