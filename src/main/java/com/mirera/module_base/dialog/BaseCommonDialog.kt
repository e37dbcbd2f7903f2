/*
 * Centred confirm dialog with a title, content and two buttons whose taps go to replaceable
 * handlers that receive the dialog.
 */
package com.mirera.module_base.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R
import com.mirera.module_frame.ext.singleClick

open class BaseCommonDialog(context: Context) : BaseCenterDialog(context, R.style.base_Center_Dialog) {
    override fun getLayoutId(): Int {
        return R.layout.base_dialog_common
    }

    /**
     * Both handlers default to dismissing; setting one to null makes its button do nothing.
     */
    open var onPositiveClick: ((dialog: DialogInterface) -> Unit)? = { it.dismiss() }

    open var onNegativeClick: ((dialog: DialogInterface) -> Unit)? = { it.dismiss() }


    /**
     * The handlers are read on each tap, so reassigning them after show still takes effect.
     */
    override fun onInitialize() {

        setWindowGravity(Gravity.CENTER)
        findViewById<TextView>(R.id.tv_positive).singleClick {
            onPositiveClick?.invoke(this)
        }

        findViewById<TextView>(R.id.tv_negative).singleClick {
            onNegativeClick?.invoke(this)
        }
    }

    /**
     * Also writes the title into the layout's own tv_title view.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        findViewById<TextView>(R.id.tv_title).text = title
    }

    open fun setContent(content: CharSequence?) {
        gm.a(findViewById<TextView>(R.id.tv_content)) {
            !content.isNullOrEmpty()
        }
        findViewById<TextView>(R.id.tv_content).text = content
    }
}
