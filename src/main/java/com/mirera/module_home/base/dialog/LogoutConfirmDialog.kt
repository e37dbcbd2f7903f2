/*
 * Bottom confirmation dialog: the logout button hands the dialog to onConfirm, and the cancel
 * button just dismisses.
 */
package com.mirera.module_home.base.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.widget.TextView
import com.mirera.module_base.dialog.BaseBottomDialog
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R

/**
 * The default only dismisses; a custom onConfirm must dismiss the dialog itself if it should
 * close.
 */
class LogoutConfirmDialog(context: Context, val onConfirm: (dialog: DialogInterface) -> Unit = { it.dismiss() }) : BaseBottomDialog(context) {

    override fun getLayoutId() = R.layout.home_dialog_logout_confirm

    override fun onInitialize() {
        setWindowGravity(Gravity.BOTTOM)
        findViewById<TextView>(R.id.tv_logout).singleClick {
            // Passes this dialog, so the callback can close it.
            onConfirm(this)
        }
        findViewById<TextView>(R.id.tv_cancel).singleClick {
            dismiss()
        }
    }
}
