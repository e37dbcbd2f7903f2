/*
 * Click handler for PayTypeDialog: it looks up the tapped pay type, gives it to the listener and
 * then closes the dialog.
 */
package com.mirera.module_base.pay

import android.view.View
import com.mirera.module_base.enumerate.PayTypeEnum
import com.mirera.module_frame.paging.PagedListAdapterKtx

class PayTypeDialogItemClickListener(
    private val listener: (PayTypeEnum) -> Unit,
    private val dialog: PayTypeDialog
) : (PagedListAdapterKtx<*>, View, Int) -> Unit {

    override fun invoke(adapter: PagedListAdapterKtx<*>, view: View, position: Int) {
        val item = adapter.getItemOrNull(position) as PayTypeEnum
        // The listener runs before dismiss, so it still sees the dialog open.
        listener.invoke(item)
        dialog.dismiss()
    }
}
