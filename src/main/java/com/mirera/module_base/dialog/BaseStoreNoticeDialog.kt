/*
 * Shows a common dialog whose layout has its own content text view.
 */
package com.mirera.module_base.dialog

import android.content.Context
import android.widget.TextView
import com.mirera.module_base.R

class BaseStoreNoticeDialog(context: Context) : BaseCommonDialog(context) {
    override fun getLayoutId(): Int = R.layout.base_dialog_store_notice
    /**
     * Writes the content straight into tv_content without calling the superclass method.
     */
    override fun setContent(content: CharSequence?) {
        findViewById<TextView>(R.id.tv_content).text = content
    }
}
