/*
 * Shows one placard in a centered dialog, filling its images, scrollable text and colors from the
 * bean. Null or empty image and color fields keep the layout's defaults. Tapping the button image
 * dismisses the dialog and then calls onAgreeClick. Each dismissal with the checkbox ticked passes
 * the bean to onNotShowCallback.
 */
package com.mirera.module_home.placard

import android.content.Context
import android.graphics.Color
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.a
import com.mirera.module_base.dialog.BaseCenterDialog
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R

class PlacardDialog(context: Context, private val bean: PlacardBean) :
    BaseCenterDialog(context, R.style.base_Loading_Dialog) {

    override fun getLayoutId(): Int = R.layout.home_dialog_placard

    var onAgreeClick: () -> Unit = {}

    var onNotShowCallback: (PlacardBean) -> Unit = {}

    override fun onInitialize() {
        setWindowGravity(Gravity.CENTER)
        // The back key and outside touches don't close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        bean.close_image?.let {
            if (it.isEmpty()) return@let
            findViewById<ImageView>(R.id.iv_btn).a(it)
        }

        bean.image_url?.let {
            if (it.isEmpty()) return@let
            findViewById<ImageView>(R.id.iv_bg).a(it)
        }
        findViewById<TextView>(R.id.tv_content).text = bean.content ?: ""
        findViewById<TextView>(R.id.tv_content).movementMethod = ScrollingMovementMethod.getInstance()

        bean.content_color?.let {
            if (it.isEmpty()) return@let
            // A string parseColor rejects, such as "red1", throws; the error is printed and the
            // default color stays.
            try {
                val color = Color.parseColor(it)
                findViewById<TextView>(R.id.tv_content).setTextColor(color)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        bean.font_color?.let {
            if (it.isEmpty()) return@let
            try {
                val color = Color.parseColor(it)
                findViewById<CheckBox>(R.id.cb_next_show).setTextColor(color)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        // dismiss runs first, so onNotShowCallback fires before onAgreeClick when the box is
        // ticked.
        findViewById<ImageView>(R.id.iv_btn).singleClick {
            dismiss()
            onAgreeClick()
        }
    }

    /**
     * The checkbox is read after the window closes, on every dismissal and not only the button
     * tap.
     */
    override fun dismiss() {
        super.dismiss()
        if (findViewById<CheckBox>(R.id.cb_next_show).isChecked) {
                onNotShowCallback(bean)
        }
    }
}
