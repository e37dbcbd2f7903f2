/*
 * Shows the ranking list for one city, choosing that city from a GPS fix or from a city the user
 * picks, and acts as the GPS permission helper for the base list fragment. Every city change goes
 * the same way: the area code is written to RankListViewModel.cityId and the name is posted to
 * RankListViewModel.storeIdLive, whose observer sets the label and refreshes the list.
 * GpsModel.gpsEnabled decides the page state. Null shows loading, false shows the error view and
 * true refreshes.
 */
package com.mirera.module_home.user.rank

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.bean.CityBean
import com.mirera.module_base.bean.GpsBean
import com.mirera.module_base.helper.GpsPermissionHelper
import com.mirera.module_base.model.ChooseCityViewModel
import com.mirera.module_base.model.GpsModel
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R

/**
 *   * 排行列表-Fragment
 *  * city 城市
 */
class RankCityWideFragment : RankListFragment(), GpsPermissionHelper {


    val mChooseCityViewModel: ChooseCityViewModel by lazy { viewModelOf(ChooseCityViewModel::class.java) }

    /**
     * While the GPS state is still unknown (null), loading stays on screen in place of the empty
     * view, so an empty result is only shown once GPS has reported a state.
     */
    override fun showEmptyStatus() {
        // gps开启状态 null 展示加载中
        if (GpsModel.gpsEnabled.value == null) {
            showLoadingStatus()
        } else {
            super.showEmptyStatus()
        }
    }

    private fun showCityName(s: String) {
        view!!.findViewById<TextView>(R.id.tv_city).text = s
    }

    override fun getFragmentActivity(): FragmentActivity = requireActivity()

    override fun onGpsDenied() {
        // The failure text replaces the label only when no city id is set (0L), so a city chosen
        // earlier keeps its name; the error view is shown either way.
        if (RankListViewModel.cityId == 0L) {
            showCityName(gm.i(R.string.home_team_location_failed))
        }
        showErrorStatus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                210401 -> {
                    // If the result has no data or no CityBean extra, the handler returns without
                    // touching the city.
                    val cityBean = data?.getParcelableExtra<CityBean>("key_city_name") ?: return
                    // cityId is written before the name is posted, so the refresh started by the
                    // storeIdLive observer already sees the new code.
                    RankListViewModel.cityId = cityBean.area_code
                    RankListViewModel.storeIdLive.postValue(cityBean.area_name)
                }
                200 -> {
                    refresh()
                }
            }
        }
    }

    override fun onInitEvent() {
        super.onInitEvent()

        view!!.findViewById<TextView>(R.id.tv_city).singleClick {
            val gpsEnabled = GpsModel.gpsEnabled.getValue()
            val currCityName = view!!.findViewById<TextView>(R.id.tv_city).text.toString()
            // Only a true GPS state opens the chooser; null or false makes the click do nothing.
            when (gpsEnabled) {
                true -> {/*GPS开启状态*/
                    // The current label is passed under "key_city_name" with request code 210401,
                    // the same key and code that onActivityResult reads back.
                    gm.a("/sdk/fragment/city_choose", requireActivity(), 210401, Pair("key_city_name", currCityName))
                }
                else -> {}
            }
        }
    }

    override fun onInitObserve() {
        super.onInitObserve()
        // storeIdLive is held on RankListViewModel rather than on this instance, so a name posted
        // by any writer relabels and refreshes this page.
        RankListViewModel.storeIdLive.observe(this) {
            showCityName(it)
            refresh()
        }

        /*gps回调*/
        GpsModel.gpsEnabled.observe(this) {
            if (it == null) {
                showLoadingStatus()
            } else if (it == false) {
                showErrorStatus()
            } else if (it == true) {
                refresh()
            }
        }

        /*选择城市回调*/
        mChooseCityViewModel.cityLiveData.observe(this) {
            // This handles a city delivered through the shared chooser model and takes the same
            // cityId-then-name path as the activity result.
            RankListViewModel.cityId = it.area_code
            RankListViewModel.storeIdLive.postValue(it.area_name)
        }
    }

    override fun onInitData() {
        // Set before super.onInitData() runs, so anything it does with areaType sees the citywide
        // value.
        viewModel.areaType = RankAreaEnum.CITYWIDE.type
        super.onInitData()
        showCityName(gm.i(R.string.home_team_location_get))
        /*初始定位gps*/
        gm.a(this)
    }

    override fun onInitView() {
        super.onInitView()
        gm.h(view?.findViewById<TextView>(R.id.tv_city))
        showLoadingStatus()
    }

    override fun getHostFragmentManager(): FragmentManager = childFragmentManager

    override fun checkPermission(permissions: Array<String>, onGranted: () -> Unit, onDenied: (Array<String>) -> Unit) {
        gm.a(this, permissions, onGranted, onDenied)
    }

    override fun showPermissionDeniedDialog(message: CharSequence, onConfirm: (DialogInterface) -> Unit, onCancel: (DialogInterface) -> Unit): Dialog? = gm.a(this, message, onConfirm, onCancel)

    /**
     * An empty city falls back to the unknown-city text and is not passed to mChooseCityViewModel.
     * Either way only the label changes here, with no refresh.
     */
    override fun updateGps(gpsBean: GpsBean) {
        /*定位得到城市*/
        val locationCity = if (gpsBean.city.isEmpty()) gm.i(R.string.base_location_unknown_city) else {
            mChooseCityViewModel.onGpsLocated(gpsBean)
            gpsBean.city
        }
        showCityName(locationCity)
    }
}
