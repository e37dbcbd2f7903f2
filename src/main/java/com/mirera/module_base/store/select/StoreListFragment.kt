/*
 * Shows a paged store list that only requests pages once a position is known. search and updateGps
 * write StoreListModel's key and coordinates and then call the base refresh. loadData always calls
 * gm.a, and this class's refresh does so when both coordinates are null. A tapped store goes back
 * to a parent StoreSelectFragment in select mode, or else is passed to gm.b with its id.
 */
package com.mirera.module_base.store.select

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.bean.GpsBean
import com.mirera.module_base.bean.StoreBean
import com.mirera.module_base.helper.GpsPermissionHelper
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_store.store.select.StoreListRvAdapter

class StoreListFragment : BaseListFragment<StoreListModel, StoreBean>(), GpsPermissionHelper {

    private val adapter: Lazy<StoreListRvAdapter> = lazy { StoreListRvAdapter() }

    override fun createAdapter(): PagedListAdapterKtx<StoreBean> {
        return adapter.value
    }

    override fun showEmptyStatus() {
        super.showEmptyStatus()
        // The base empty view is replaced by loading while either coordinate is null, since
        // requestPage asks for nothing without both.
        if (viewModel.longitude == null || viewModel.latitude == null) {
            // 没有定位信息时，不提示数据为空，继续显示加载
            showLoadingStatus()
        }
    }

    override fun checkPermission(
        ss: Array<String>,
        function: () -> Unit,
        block: (Array<String>) -> Unit
    ) {
        gm.a(this, ss, function, block)
    }

    fun search(searchKey: String) {
        // An unchanged key returns early, so submitting the same search twice reloads only once.
        if (viewModel.searchKey == searchKey) {
            return
        }
        viewModel.searchKey = searchKey
        super.refresh(false)
    }

    override fun refresh(send: Boolean) {
        // Refreshes the adapter when at least one coordinate is set; with both null it calls gm.a
        // and loads nothing.
        if (viewModel.longitude != null || viewModel.latitude != null) {
            showLoadingOnRefresh = !send
            adapter.value.refresh()
        } else {
            gm.a(this) // 请求定位
        }
    }

    override fun onGpsDenied() {
        showErrorStatus()
    }

    override fun onInitEvent() {
        super.onInitEvent()
        adapter.value.setOnItemClickListener { rvAdapter, _, position ->
            (rvAdapter.getItemOrNull(position) as? StoreBean)?.let { store ->
                (parentFragment as? StoreSelectFragment)?.let {
                    // In select mode the store goes back as the activity result under
                    // key_store_id_select with RESULT_OK, the activity finishes, and the return
                    // skips gm.b.
                    if (it.selectMode) {
                        val data = Intent()
                        data.putExtra("key_store_id_select", store)
                        it.setResultWithData(Activity.RESULT_OK, data)
                        it.finishActivity()
                        return@setOnItemClickListener
                    }
                }
                gm.b(
                    "/business/fragment/details",
                    "key_store_id" to store.store_id
                )
            }
        }
    }

    // The first load asks for the position, as refresh does without one.
    override fun loadData() {
        gm.a(this)
    }

    override fun showPermissionDeniedDialog(
        message: CharSequence,
        determine: (DialogInterface) -> Unit,
        cancel: (DialogInterface) -> Unit
    ): Dialog? {
        return gm.a(
            this,
            message,
            determine,
            cancel
        )
    }

    override fun updateGps(gpsBean: GpsBean) {
        val longitude = gpsBean.longitude
        val latitude = gpsBean.latitude
        // The coordinates are stored either way, but the reload is skipped only when both match
        // and the list is in normal status; the same fix arriving while an error shows still
        // reloads.
        val statusNormal = viewModel.longitude == longitude
                && viewModel.latitude == latitude
                && this.isStatusNormal
        viewModel.longitude = longitude
        viewModel.latitude = latitude
        if (statusNormal) {
            return
        }
        super.refresh(true)
    }

    override fun getFragmentActivity(): FragmentActivity = requireActivity()

    override fun getHostFragmentManager(): FragmentManager = childFragmentManager

}
