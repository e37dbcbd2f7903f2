/*
 * Shows a centered result dialog with a title and icon supplied by the caller, plus one OK button.
 * When the dialog is initialized, both values are filled into the layout. The button gets a
 * listener that drops repeat taps within 800 ms and then runs positiveCallback, which by default
 * only dismisses the dialog.
 */
package com.mirera.module_base.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.mirera.module_base.R
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime

class BaseResultDialog(context: Context, val titleText: CharSequence, @DrawableRes val iconResId: Int) :
    BaseCenterDialog(context, R.style.base_Center_Dialog) {
    /**
     * This is the OK button's action. Code in the same module can replace it, and setting it to
     * null makes the button do nothing.
     */
    internal var positiveCallback: ((dialog: DialogInterface) -> Unit)? = {
        it.dismiss()
    }

    override fun getLayoutId(): Int = R.layout.base_dialog_success

    override fun onInitialize() {
        setWindowGravity(Gravity.CENTER)
        findViewById<TextView>(R.id.tv_title).text = titleText
        findViewById<ImageView>(R.id.iv_success).setImageResource(iconResId)
        val okButton = findViewById<Button>(R.id.btn_ok)
        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val nowTime = System.currentTimeMillis()
                val lastClickTime = v.getClickTime()
                // A tap counts only if more than 800 ms have passed since the last counted tap, or
                // if the view is Checkable. For example, a last tap at 1000 ms and a new one at
                // 1500 ms differ by 500, so the new tap is ignored.
                if (nowTime - lastClickTime > 800 || v is Checkable) {
                    v.setClickTime(nowTime)
                    positiveCallback?.invoke(this@BaseResultDialog)
                }
            }
        })
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        findViewById<TextView>(R.id.tv_title).text = title
    }
}
