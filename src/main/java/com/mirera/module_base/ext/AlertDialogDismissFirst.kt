/*
 * Dialog click handler that only dismisses the dialog it is given.
 */
package com.mirera.module_base.ext

import android.content.DialogInterface

val AlertDialogDismissFirst = { dialog: DialogInterface ->
    dialog.dismiss()
}
