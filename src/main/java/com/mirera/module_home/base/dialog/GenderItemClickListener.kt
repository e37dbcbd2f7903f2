/*
 * Item-click handler that reads the clicked adapter item as a GenderEnum, reports it, marks it
 * selected in the dialog and then closes the dialog.
 */
package com.mirera.module_home.base.dialog

import android.view.View
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_frame.paging.PagedListAdapterKtx

class GenderItemClickListener(private val listener: (gender: GenderEnum) -> Unit, private val dialog: GenderDialog) : Function3<PagedListAdapterKtx<*>, View, Int, Unit> {

    override fun invoke(adapter: PagedListAdapterKtx<*>, view: View, position: Int) {
        // Throws ClassCastException if the item is not a GenderEnum.
        val gender = adapter[position] as GenderEnum
        listener(gender)
        dialog.selectGender(gender)
        dialog.dismiss()
    }
}
