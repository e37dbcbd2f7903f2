/*
 * Shows a paged list of teams that depends on the user's location, which is kept in shared fields
 * on TeamListViewModel (longitude, latitude, areaCode and the city LiveData) rather than in the
 * fragment. refresh() asks for a location first when both coordinates are null. It loads the list
 * only once they are set. A GPS fix is stored by updateGps. It then either posts a placeholder
 * city and reloads directly, or hands the fix to ChooseCityViewModel, whose cityLiveData observer
 * writes the area code and city name. The city observer updates tv_city and reloads when the name
 * changes. GPS state, the filter dialog, the city chooser result and search keywords all feed the
 * same reload path.
 */
package com.mirera.module_home.team.list

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.bean.CityBean
import com.mirera.module_base.bean.GpsBean
import com.mirera.module_base.helper.GpsPermissionHelper
import com.mirera.module_base.model.ChooseCityViewModel
import com.mirera.module_base.model.GpsModel
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_home.R
import com.mirera.module_home.team.filter.TeamFilterDialog

class TeamListFragment : BaseListFragment<TeamListViewModel, TeamListBean>(
    R.layout.home_fragment_team_list
), GpsPermissionHelper {

    /**
     * Kept as a field so item clicks can look up teams by position and the cityLiveData observer
     * can reload the pages directly.
     */
    private val teamAdapter = TeamListRvAdapter()
    /**
     * Lazy because requireActivity() only works once the fragment is attached; it is first touched
     * in onInitEvent.
     */
    private val mFilterDialog by lazy { TeamFilterDialog(requireActivity()) }

    private val mChooseCityViewModel by lazy { createViewModel(ChooseCityViewModel::class.java) }

    override fun setupViews() {
        super.setupViews()
        // Starts in loading because the list cannot load until a location is known.
        showLoadingStatus()
    }

    override fun checkPermission(permissions: Array<String>, granted: () -> Unit, denied: (Array<String>) -> Unit) {
        gm.a(this, permissions, granted, denied)
    }

    override fun showPermissionDeniedDialog(
        message: CharSequence,
        ok: (DialogInterface) -> Unit,
        cancel: (DialogInterface) -> Unit,
    ): Dialog? = gm.a(this, message, ok, cancel)

    override fun onReload() {
        refresh(false)
    }

    override fun createAdapter(): PagedListAdapterKtx<TeamListBean> = teamAdapter

    /**
     * The retry also goes through refresh(false), so retrying with no stored coordinates requests
     * the location again.
     */
    override fun initStatusPager(): StatusManager {
        val target = requireView().findViewById<View>(R.id.rv_list)
        return gm.a(
            target,
            emptyLayout = R.layout.home_team_list_empty,
            retry = { _, _ -> refresh(false) }
        )
    }

    override fun showEmptyStatus() {
        // A null gpsEnabled means the GPS state is not known yet, so an empty result keeps showing
        // loading instead of the empty layout.
        if (GpsModel.gpsEnabled.value == null) {
            showLoadingStatus()
        } else {
            super.showEmptyStatus()
        }
    }

    override fun onStatusViewBound(viewHelper: StatusManager.ViewHelper) {
        // Only an explicit false gets the location-failed text; true and null both get the generic
        // error tips.
        if (GpsModel.gpsEnabled.value == false) {
            viewHelper.setText(R.id.base_status_content, R.string.home_team_location_failed)
        } else {
            viewHelper.setText(R.id.base_status_content, R.string.base_status_error_tips)
        }
    }

    override fun onStatusViewCreated(viewHelper: StatusManager.ViewHelper) {
        viewHelper.findView<View>(R.id.btn_create_team).setOnClickListener(::onCreateClick)
    }

    override fun refresh(userRefresh: Boolean) {
        // Only when both are null; if just one is null, the list still loads.
        if (TeamListViewModel.longitude == null && TeamListViewModel.latitude == null) { // 都为空，则开始请求定位
            requestCityLocation()
        } else {
            super.refresh(userRefresh)
        }
    }

    override fun updateGps(gpsBean: GpsBean) {
        val city = gpsBean.city
        val longitude = gpsBean.longitude
        val latitude = gpsBean.latitude
        // The coordinates are reassigned when they differ or the status is not normal; either way
        // the stored pair ends up equal to the new fix.
        val sameLocation = TeamListViewModel.longitude == longitude && TeamListViewModel.latitude == latitude && isStatusNormal
        if (!sameLocation) { // 如果位置发生了变化，则绑定为最新位置
            TeamListViewModel.longitude = longitude
            TeamListViewModel.latitude = latitude
        }

        // super.refresh is called directly because the coordinates were just stored;
        // ChooseCityViewModel is not told, so areaCode keeps its previous value.
        if (city.isEmpty()) { // 系统获取的城市为空
            // 更新UI显示的地址
            val text = gm.i(R.string.base_location_unknown_city)
            setLocation(text)
            super.refresh(true)
            return
        }

        // 更新城市选择数据
        mChooseCityViewModel.onGpsLocated(gpsBean)
    }

    override fun onGpsDenied() { // gps获取定位失败回调
        // areaCode 0 is treated as no chosen city. The coordinates are cleared so the next refresh
        // requests the location again. A nonzero areaCode keeps the coordinates and city text, but
        // the error status is shown in both cases.
        if (TeamListViewModel.areaCode == 0L) {
            TeamListViewModel.longitude = null
            TeamListViewModel.latitude = null
            val text = gm.i(R.string.home_team_location_failed)
            requireView().findViewById<TextView>(R.id.tv_city).text = text
        }
        showErrorStatus()
    }

    fun onGpsPermissionGranted() {
        requestCityLocation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            200 -> {
                refresh(userRefresh = true)
            }
            // 210401 matches the request code sent in onCityClick; a missing city extra returns
            // without changes.
            210401 -> { // 城市选择返回
                val city = data?.getParcelableExtra<CityBean>("key_city_name") ?: return
                TeamListViewModel.areaCode = city.area_code
                setLocation(city.area_name)
            }
        }
    }

    private fun setLocation(name: String) {
        // postValue delivers the name to the city observer, which updates tv_city and reloads only
        // if the name differs.
        TeamListViewModel.city.postValue(name)
    }

    override fun onInitEvent() {
        super.onInitEvent()
        requireView().findViewById<TextView>(R.id.tv_city).singleClick { onCityClick(it) }
        requireView().findViewById<TextView>(R.id.tv_filter).singleClick { onFilterClick(it) }
        // Filter choices are copied into the view model before refresh(false), so the next load
        // uses them; it still needs stored coordinates.
        mFilterDialog.onSelectedListener = { activityFilter, timeFilter, distanceFilter ->
            viewModel.activityType = activityFilter.source
            viewModel.startTime = timeFilter.startTime
            viewModel.endTime = timeFilter.endTime
            viewModel.distance = distanceFilter.distance
            refresh(false)
        }
        // Restores the down arrow that onFilterClick swapped for an up arrow while the dialog is
        // open.
        mFilterDialog.setOnDismissListener(::onFilterDismiss)

        teamAdapter.setOnItemClickListener { _, _, position ->
            teamAdapter.getItemOrNull(position)?.also { team ->
                gm.a("/home/fragment/team_detail", params = *arrayOf("key_activity_id" to team.id))
            }
        }
    }

    override fun onInitObserve() {
        super.onInitObserve()
        TeamListViewModel.city.observe(this) {
            val old = requireView().findViewById<TextView>(R.id.tv_city).text.toString()
            // Comparing with the shown text stops repeated posts of the same name from reloading
            // twice; status texts written by requestCityLocation and onGpsDenied make a real city
            // name count as a change.
            if (old != it) {
                requireView().findViewById<TextView>(R.id.tv_city).text = it
                refresh(true)
            }
        }

        GpsModel.gpsEnabled.observe(this) {
            when (it) {
                null -> showLoadingStatus()
                false -> showErrorStatus()
                true -> refresh(true)
            }
        }

        mChooseCityViewModel.cityLiveData.observe(this) {
            TeamListViewModel.areaCode = it.area_code
            val cityName = it.area_name
            TeamListViewModel.city.postValue(cityName)
            updateCityName(cityName)
            // Clears showLoadingOnRefresh before reloading the adapter, so a city change does not
            // show the loading status.
            showLoadingOnRefresh = false
            teamAdapter.refresh()
        }
    }

    private fun onCityClick(view: View?) {
        // The chooser opens only when gpsEnabled is exactly true; false or null ignores the click.
        val enabled = GpsModel.gpsEnabled.value == true
        val cityName = requireView().findViewById<TextView>(R.id.tv_city).text.toString()
        if (enabled) { // 跳转到城市选择
            gm.a("/sdk/fragment/city_choose", requireActivity(), 210401, "key_city_name" to cityName)
        }
    }

    private fun onFilterClick(view: View?) {
        requireView().findViewById<TextView>(R.id.tv_filter).apply {
            gm.a(this, right = R.drawable.base_ic_arrow_up)
        }
        mFilterDialog.show()
    }

    private fun onFilterDismiss(v: DialogInterface) {
        requireView().findViewById<TextView>(R.id.tv_filter).apply {
            gm.a(this, right = R.drawable.base_ic_arrow_down)
        }
    }

    private fun onCreateClick(view: View) {
        gm.a("/home/fragment/team_create")
    }

    private fun requestCityLocation() {
        // tv_city shows the getting-location text until the city observer or onGpsDenied replaces
        // it.
        requireView().findViewById<TextView>(R.id.tv_city).text = gm.i(R.string.home_team_location_get)
        gm.a(this)
    }

    override fun getFragmentActivity(): FragmentActivity = requireActivity()

    override fun getHostFragmentManager(): FragmentManager = childFragmentManager

    private fun updateCityName(city: String) {
        TeamListViewModel.city.postValue(city)
    }

    fun setSearchKey(searchKey: String) {
        // An unchanged keyword does not reload. super.refresh skips the coordinate check, so a
        // search runs even with no location.
        if (viewModel.keyword == searchKey) return
        viewModel.keyword = searchKey
        super.refresh(true)
    }
}
