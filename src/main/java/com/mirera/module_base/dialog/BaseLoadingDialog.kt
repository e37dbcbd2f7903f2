/*
 * Centred, non-cancelable loading dialog whose title text is written into its tv_title view.
 */
package com.mirera.module_base.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R

class BaseLoadingDialog(context: Context): BaseCenterDialog(context,  R.style.base_Loading_Dialog) {
    override fun getLayoutId(): Int {
        return R.layout.base_dialog_loading
    }

    override fun onInitialize() {
        setWindowGravity(Gravity.CENTER)
        // Back presses and outside taps cannot close it; it must be dismissed in code.
        setCancelable(false)
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        findViewById<TextView>(R.id.tv_title).text = title
        gm.a(findViewById<TextView>(R.id.tv_title)) {
            !title.isNullOrEmpty()
        }
    }

}
