/*
 * Shows a centered payment-success dialog with the title passed to the constructor, and closes it
 * by itself after a fixed wait once it is initialized. setTitle can change the shown title later.
 */
package com.mirera.module_base.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R
import kotlinx.coroutines.delay

class BasePaySuccessDialog(context: Context, val titleText: CharSequence?) :
    BaseCenterDialog(context, R.style.base_Center_Dialog) {

    override fun onInitialize() {
        setWindowGravity(Gravity.CENTER)
        findViewById<TextView>(R.id.tv_title).text = titleText
        // 2 秒后自动关闭
        gm.b {
            delay(2000)
            dismiss()
        }
    }

    override fun getLayoutId(): Int = R.layout.base_dialog_pay_success

    override fun setTitle(title: CharSequence?) {
        // Sets the platform title and also writes the text into the tv_title view, so the visible
        // label matches the new title.
        super.setTitle(title)
        findViewById<TextView>(R.id.tv_title).text = title
    }
}
