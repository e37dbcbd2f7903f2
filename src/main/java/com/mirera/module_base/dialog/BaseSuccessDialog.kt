/*
 * Shows a centered success dialog with one OK button, whose taps are debounced and then passed to
 * positiveCallback. By default the callback dismisses the dialog. No title is filled in at
 * initialization, so the title comes only from setTitle.
 */
package com.mirera.module_base.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.TextView
import com.mirera.module_base.R
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime

class BaseSuccessDialog(context: Context) : BaseCenterDialog(context, R.style.base_Center_Dialog) {
    /**
     * This is the button's action, replaceable within the module. A null value turns the button
     * into a no-op.
     */
    internal var positiveCallback: ((dialog: DialogInterface) -> Unit)? = {
        it.dismiss()
    }

    override fun getLayoutId(): Int = R.layout.base_dialog_success

    override fun onInitialize() {
        setWindowGravity(Gravity.CENTER)
        val okButton = findViewById<Button>(R.id.btn_ok)
        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val nowTime = System.currentTimeMillis()
                val lastClickTime = v.getClickTime()
                // Taps within 800 ms of the last counted one are dropped, but Checkable views
                // always pass. The time is stored only for counted taps, so ignored taps do not
                // extend the wait.
                if (nowTime - lastClickTime > 800 || v is Checkable) {
                    v.setClickTime(nowTime)
                    positiveCallback?.invoke(this@BaseSuccessDialog)
                }
            }
        })
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        findViewById<TextView>(R.id.tv_title).text = title
    }
}
