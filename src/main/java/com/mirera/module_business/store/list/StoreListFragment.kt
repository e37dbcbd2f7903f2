/*
 * Shows the paged store list and ties it to a city and GPS coordinates kept in shared fields on
 * StoreListViewModel (longitude, latitude, cityId, cityLiveData). A refresh with no coordinates
 * starts locating instead of loading. updateGps stores the fix and may post a city name, and the
 * cityLiveData observer reloads the list whenever the shown name changes. City choices from the
 * picker result and from ChooseCityViewModel are funnelled into that same cityLiveData. Filter
 * conditions are fetched on the first filter tap, and the dialog built from them turns checked
 * items into searchFilters before refreshing.
 */
package com.mirera.module_business.store.list

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.bean.CityBean
import com.mirera.module_base.bean.GpsBean
import com.mirera.module_base.helper.GpsPermissionHelper
import com.mirera.module_base.model.ChooseCityViewModel
import com.mirera.module_base.model.GpsModel
import com.mirera.module_business.R
import com.mirera.module_business.net.Apis
import com.mirera.module_business.store.filter.StoreFilterBean
import com.mirera.module_business.store.filter.StoreFilterDialog
import com.mirera.module_business.store.filter.StoreListFilterBean
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime
import com.mirera.module_frame.paging.PagedListAdapterKtx
import kotlinx.android.synthetic.main.business_fragment_main.*
import outlined.base.view.helper.ActionBarLayout

@Route(path = "/business/fragment/main")
class StoreListFragment :
    BaseListFragment<StoreListViewModel, StoreListBean.Store>(R.layout.business_fragment_main), GpsPermissionHelper {

    /**
     * The single adapter instance, returned by createAdapter and also used directly for refreshing
     * and for looking up clicked items.
     */
    val adapter = StoreListRvAdapter()

    override fun shouldLoadOnCreate(): Boolean {
        return true
    }

    // The first load needs the city: without a location, refresh locates first.
    override fun loadData() = refresh(true)

    /** 筛选栏 Dialog */
    private var filterDialog: StoreFilterDialog? = null
    /** 对外提供的刷新方法*/
    override fun refresh(silent: Boolean) {
        // Locating only starts when both coordinates are null; a state with just one of them set
        // counts as located.
        val isNoLocation = ( StoreListViewModel.longitude == null && StoreListViewModel.latitude == null)
        if (isNoLocation) {
            locateCity()
        } else {
            // The flag is the inverse of the argument, so refresh(true) refreshes with the flag
            // set to false.
            showLoadingOnRefresh = !silent
            adapter.refresh()
        }
    }
    override fun onGpsDenied() {
        // A city picked by hand, meaning a non-zero cityId, keeps its coordinates, so only an
        // unpicked city is cleared and the next refresh locates again.
        if (StoreListViewModel.cityId == 0L) {
            StoreListViewModel.longitude = null
            StoreListViewModel.latitude = null
            tv_city.text = gm.i(R.string.business_location_failed)
        }
        showErrorStatus()
    }

    override fun setupViews() {
        super.setupViews()
        var actionBarTitle = gm.i(R.string.business_main_title)
        val resIcon = R.drawable.base_ic_action_bar_back_arrow
        // Returns early when the fragment has no view or the layout has no actionBar; the other
        // views are nullable lookups and are skipped when missing.
        val actionBar: View = view?.findViewById<View>(R.id.actionBar) ?: return
        val backImageView: ImageView? = actionBar.findViewById(R.id.base_actionbar_back)
        val titleTextView: TextView? = actionBar.findViewById(R.id.base_actionbar_title)
        val menuText: TextView? = actionBar.findViewById(R.id.base_actionbar_menu)

        /** 延伸状态栏，使状态栏和标题栏混为一体 */
        activity?.let { gm.a(it) }

        /** 如果 Activity extends 的是支持 actionbar 的界面 */
        if (activity is AppCompatActivity) {
            (activity as? AppCompatActivity)?.supportActionBar?.hide()
        } else {
            activity?.actionBar?.hide()
        }

        // 高度余量
        val statusBarPadding = activity?.let { gm.b(it) } ?: 0

        // The status bar height is passed in so the action bar can extend under the status bar;
        // with no activity it falls back to 0.
        ActionBarLayout.applyInsets(R.dimen.base_actionBarSize, statusBarPadding, actionBar, null, 1, 0, statusBarPadding, 0, 0)

        titleTextView?.text = actionBarTitle
        titleTextView?.setTextColor(gm.c(android.R.color.white))

        val menuTextString = ""
        if (menuTextString.isNotEmpty()) {
            menuText?.text = menuTextString
            menuText?.setTextColor(gm.c(android.R.color.white))
            menuText?.setOnClickListener {  }
        }

        backImageView?.setImageResource(resIcon)
        // The back handler is still wired, although the condition set below keeps the back arrow
        // hidden.
        backImageView?.setOnClickListener {
            activity?.onBackPressed()
        }
        // 返回键显示条件：不显示
        if (backImageView != null) {
            gm.a(backImageView) { false }
        }
    }

    override fun getFragmentActivity(): FragmentActivity = requireActivity()

    override fun getHostFragmentManager(): FragmentManager = childFragmentManager

    /**
     * Both permission hooks of GpsPermissionHelper are delegated, passing this fragment together
     * with the callbacks unchanged.
     */
    override fun checkPermission(permissions: Array<String>, onGranted: () -> Unit, onDenied: (Array<String>) -> Unit) = gm.a(this, permissions, onGranted, onDenied)

    override fun showPermissionDeniedDialog(text: CharSequence, onCancel: (DialogInterface) -> Unit, onConfirm: (DialogInterface) -> Unit): Dialog? = gm.a(this, text, onCancel, onConfirm)

    override fun createAdapter(): PagedListAdapterKtx<StoreListBean.Store> {
        return adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                200 -> {
                    refresh(true)
                }
                // This matches the request code passed when the city picker is launched from
                // tv_city. A result without the extra is dropped silently; otherwise the posted
                // name reaches the cityLiveData observer, which refreshes only if the name differs
                // from the one shown.
                210401 -> {
                    val cityBean = data?.getParcelableExtra<CityBean>("key_city_name") ?: return
                    StoreListViewModel.cityId = cityBean.area_code
                    StoreListViewModel.cityLiveData.postValue(cityBean.area_name)
                }
            }
        }
    }

    override fun bindScrollListener() {
        super.bindScrollListener()
        tv_city.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // Taps within 800 ms of the last accepted tap are ignored unless the view is
            // Checkable. For example, with a last tap at 1000 and a new one at 1500, the
            // difference is 500, so the tap is dropped.
            if (currentTime - tv_city.getClickTime() > 800 || tv_city is Checkable) {
                (tv_city).setClickTime(currentTime)
                // The picker only opens while GPS is reported enabled, but the click time is
                // recorded either way.
                val isEnable = GpsModel.gpsEnabled.value == true
                val cityName = tv_city.text.toString()
                if (isEnable) {
                    gm.a(
                        "/sdk/fragment/city_choose", requireActivity(),
                        210401,
                        "key_city_name" to cityName)
                }
            }
        }
        tv_filter.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - tv_filter.getClickTime() > 800 || tv_filter is Checkable) {
                (tv_filter).setClickTime(currentTime)
                val tvFilter = tv_filter
                val drawable = R.drawable.base_ic_arrow_up
                gm.a(tvFilter as TextView, 0, 0, drawable, 0, 0, 27)
                // 已有筛选弹窗则直接显示，否则先请求筛选数据
                if (filterDialog != null) {
                    filterDialog!!.show()
                } else {
                    val model = viewModel
                    model.getResult(model.getApi().getStoreFilterConditions(), model.filterLiveData)
                }
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val store = adapter.getItemOrNull(position) ?: return@setOnItemClickListener
            gm.b("/business/fragment/details",
                "key_store_id" to store.store_id)
        }
        adapter.setOnItemChildClickListener { _, _, position ->
            val store = adapter.getItemOrNull(position) ?: return@setOnItemChildClickListener
            gm.b("/business/fragment/details",
                "key_store_id" to store.store_id)
        }
    }

    override fun onInitObserve() {
        super.onInitObserve()
        StoreListViewModel.cityLiveData.observe(this) {
            // Comparing with the displayed text stops a repeat post of the same city from
            // reloading the list.
            if (tv_city.text.toString() != it) {
                tv_city.text = it
                refresh(true)
            }
        }
        GpsModel.gpsEnabled.observe(this) {
            // Null means GPS state is still unknown, so a loading view is shown; false shows the
            // error view, and true triggers a refresh that locates first if needed.
            when {
                it == null -> showLoadingStatus()
                !it -> showErrorStatus()
                it -> refresh(true)
            }
        }
        // Picks from the shared city model are copied into StoreListViewModel so that one observer
        // handles every city change.
        cityViewModel.cityLiveData.observe(this) { bean ->
            StoreListViewModel.cityId = bean.area_code
            StoreListViewModel.cityLiveData.postValue(bean.area_name)
        }
        viewModel.filterLiveData.observe(this) {
            showFilterDialog(it.list.orEmpty())
        }
    }

    fun onLocationPermission() {
        locateCity()
    }
    override fun updateGps(gpsBean: GpsBean) {
        // An empty city name posts a placeholder name directly; otherwise the fix is handed to the
        // city model. postValue delivers on a later main-thread pass, so the coordinates set below
        // are already stored by the time the observer refreshes.
        if (gpsBean.city.isEmpty()) {
            val city = gm.i(R.string.base_location_unknown_city)
            StoreListViewModel.cityLiveData.postValue(city)
        } else {
            cityViewModel.onGpsLocated(gpsBean)
        }
        val longitude = gpsBean.longitude
        val latitude = gpsBean.latitude
        if (StoreListViewModel.longitude != longitude || StoreListViewModel.latitude != latitude || !isStatusNormal) {
            StoreListViewModel.longitude = longitude
            StoreListViewModel.latitude = latitude
        }
    }

    /**
     * Created lazily on first use, which is in onInitObserve or updateGps.
     */
    private val cityViewModel by lazy {
        createViewModel(ChooseCityViewModel::class.java)
    }
    private fun locateCity() {
        // 定位中
        tv_city.text = gm.i(R.string.business_location_get)
        gm.a(this)
    }

    private fun showFilterDialog(list: List<StoreListFilterBean>) {
        filterDialog = StoreFilterDialog(requireActivity(), list)
        filterDialog!!.setOnDismissListener {
            onFilterDismiss()
        }
        // Only checked items are kept, each paired with its group's search_type, and groups with a
        // null list add nothing. For example, group A with ids 1 and 3 checked plus group B with
        // none checked gives [(1, A), (3, A)].
        filterDialog!!.onSelectedListener = {
            // 没有子项则跳过
            var list = mutableListOf<StoreFilterBean>()
            it.forEach { filterList ->
                filterList.list?.filter { filter -> filter.isChecked }
                    ?.forEach { bean ->
                        val newBean = StoreFilterBean(bean.search_id, filterList.search_type)
                        list.add(newBean)
                    }
            }
            viewModel.searchFilters = list
            refresh()
        }
        filterDialog!!.show()
    }

    /**
     * Restores the down arrow that was swapped for the up arrow when the filter was tapped.
     */
    private fun onFilterDismiss() {
        val drawable = R.drawable.base_ic_arrow_down
        gm.a(tv_filter as TextView, 0, 0, drawable, 0, 0, 27)
    }
}
