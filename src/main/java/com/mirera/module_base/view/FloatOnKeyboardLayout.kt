package com.mirera.module_base.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * Keeps a view above the soft keyboard: while the keyboard covers the bottom of this layout, the layout gives up
 * that height as bottom padding (resize mode) or moves the anchor view (by default the whole layout content) up by
 * the covered part. [OnKeyboardPopupListener] hears when the keyboard opens and closes.
 */
class FloatOnKeyboardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnKeyboardPopupListener {
        fun onKeyboardPopup(isOpen: Boolean)
    }

    private var listener: OnKeyboardPopupListener? = null
    private var anchor: View? = null
    private var resizeMode = false
    private var keyboardOpen = false
    private val basePaddingBottom = paddingBottom
    private val frame = Rect()

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val root = rootView ?: return@OnGlobalLayoutListener
        root.getWindowVisibleDisplayFrame(frame)
        val keyboard = root.height - frame.bottom
        // less than a sixth of the screen: navigation bar, no keyboard
        val open = keyboard > root.height / 6
        val location = IntArray(2).also { getLocationInWindow(it) }
        val shift = if (!resizeMode && anchor == null) translationY.toInt() else 0
        val covered = if (open) (location[1] - shift + height - frame.bottom).coerceAtLeast(0) else 0
        if (resizeMode) {
            val padding = basePaddingBottom + covered
            if (paddingBottom != padding) setPadding(paddingLeft, paddingTop, paddingRight, padding)
        } else {
            (anchor ?: this).translationY = -covered.toFloat()
        }
        if (open != keyboardOpen) {
            keyboardOpen = open
            listener?.onKeyboardPopup(open)
        }
    }

    fun setPopupListener(listener: OnKeyboardPopupListener?) {
        this.listener = listener
    }

    /** The view moved up over the keyboard when not in resize mode. */
    fun setAnchor(view: View?) {
        anchor = view
    }

    fun setResizeMode(resize: Boolean) {
        resizeMode = resize
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDetachedFromWindow()
    }
}
