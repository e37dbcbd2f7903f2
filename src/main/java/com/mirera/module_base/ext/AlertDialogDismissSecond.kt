/*
 * Explicitly typed dismiss-only handler that DialogExt uses as its default button listener.
 */
package com.mirera.module_base.ext

import android.content.DialogInterface

val AlertDialogDismissSecond: (dialog: DialogInterface) -> Unit = { dialog: DialogInterface ->
    dialog.dismiss()
}
