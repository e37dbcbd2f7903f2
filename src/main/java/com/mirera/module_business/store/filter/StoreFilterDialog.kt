/*
 * Shows store filter groups in a bottom sheet where the user checks tags on deep copies of the
 * groups. The copies go to onSelectedListener only on confirm. Edits land in pendingList, and
 * confirmedList holds the last accepted state. Every dismiss, whether by cancel or confirm,
 * rebuilds pendingList from confirmedList, so unconfirmed checks are gone the next time the dialog
 * opens.
 */
package com.mirera.module_business.store.filter

import android.content.Context
import android.view.Gravity
import android.widget.Button
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.dialog.BaseBottomDialog
import com.mirera.module_business.R
import com.mirera.module_frame.ext.singleClick

class StoreFilterDialog(context: Context, data: List<StoreListFilterBean>) : BaseBottomDialog(context) {

    private val originalData = data

    private val adapter = StoreFilterRvAdapter()

    /**
     * Starts as the caller's own list, but only copies are ever shown, so the caller's Filter
     * objects are never flipped.
     */
    private var confirmedList = originalData

    // Working copy edited by the user; the filters are copied so checking them does not touch the confirmed list
    private var pendingList = originalData.map { bean ->
        bean.copy(list = bean.list?.map { filter ->
            filter.copy()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.business_dialog_store_filter
    }

    override fun onInitialize() {
        setWindowGravity(Gravity.BOTTOM)
        findViewById<RecyclerView>(R.id.rv_filter).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_filter).adapter = adapter
        // The first page is built from the pending copies, not from the caller's data.
        gm.a {
            adapter.submitData(PagingData.from(pendingList))
        }
        findViewById<Button>(R.id.btn_cancel).singleClick {
            dismiss()
        }
        findViewById<Button>(R.id.btn_confirm).singleClick {
            // Takes the edited objects themselves; the dismiss that follows copies them again, so
            // later edits cannot reach the confirmed list.
            confirmedList = pendingList
            onSelectedListener(pendingList)
            dismiss()
        }
    }

    /**
     * Defaults to a no-op, so confirming without setting it only closes the dialog.
     */
    var onSelectedListener: (List<StoreListFilterBean>) -> Unit = {}

    override fun dismiss() {
        // Discard unconfirmed changes by restoring a fresh copy of the confirmed list
        gm.a {
            // Both levels are copied because isChecked is mutable on each Filter, and copying only
            // the group would share those flags.
            pendingList = confirmedList.map { bean ->
                bean.copy(list = bean.list?.map { filter ->
                    filter.copy()
                })
            }
            adapter.submitData(PagingData.from(pendingList))
        }
        super.dismiss()
    }
}
