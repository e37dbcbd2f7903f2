/*
 * Base dialog that sets its content view during construction and leaves subclass setup to
 * onInitialize, which runs from onCreate. The layout comes from getLayoutId; if it returns -1, a
 * red centered placeholder text is shown instead. setWindowGravity lets subclasses position the
 * window and size it to full width.
 */
package com.mirera.module_base.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes

/**
 * classname：SuperDialog
 * what：dialog基类
 */
abstract class SuperDialog(context: Context, theme: Int) : Dialog(context, theme) {

    /**
     * Because the content view is set here in the constructor, views can already be looked up by
     * the time onInitialize runs.
     */
    init {
        val layoutId = getLayoutId()
        if (layoutId != -1) {
            setContentView(layoutId)
        } else {
            val textView = TextView(getContext())
            textView.setTextColor(Color.RED)
            textView.gravity = Gravity.CENTER
            textView.text = "Dialog view not initialize!"
            setContentView(textView)
        }
    }

    /**
     * 初始化dialog window屏幕效果
     * @param gravity
     */
    fun setWindowGravity(gravity: Int) {
        val window = getWindow()!!
        window.attributes.gravity = gravity
        val window1 = this.getWindow()!!
        window1.decorView.setPadding(0, 0, 0, 0)
        val lp = window1.attributes
        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full
        // width and is as tall as its content.
        lp.width = -1
        lp.height = -2
        window1.attributes = lp
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInitialize()
    }

    @LayoutRes
    open fun getLayoutId(): Int {
        return -1
    }

    /**
     * 初始化dialog
     */
    abstract fun onInitialize()

}
