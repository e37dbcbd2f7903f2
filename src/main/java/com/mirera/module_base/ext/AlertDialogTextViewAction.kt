/*
 * Value holding a lambda that takes one TextView and returns Unit.
 */
package com.mirera.module_base.ext

import android.widget.TextView

val AlertDialogTextViewAction = { view: TextView ->

}
