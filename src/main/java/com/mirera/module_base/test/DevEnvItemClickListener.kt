package com.mirera.module_base.test

import android.view.View
import com.mirera.module_frame.paging.PagedListAdapterKtx

class DevEnvItemClickListener(private val listener: (DevEnvironmentEnum) -> Unit, private val dialog: DevSelectEnvDialog) : (PagedListAdapterKtx<*>, View, Int) -> Unit {
    override operator fun invoke(adapter: PagedListAdapterKtx<*>, view: View, position: Int) {
        // The cast throws if the item at that position is not a DevEnvironmentEnum.
        val data = adapter.getItemAt(position) as DevEnvironmentEnum
        listener.invoke(data)
        // Dismissal comes last, so the listener runs while the dialog is still showing.
        dialog.dismiss()
    }
}
