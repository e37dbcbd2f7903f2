/*
 * Lets the user pick a nearby place and returns it to the calling activity. After a location
 * request, updateGps starts a reverse geocode. Its callback launches a POI search within 500 m in
 * the returned city, and onPoiSearched turns the hits into the list shown by the adapter.
 * statusPager moves between loading, error, empty and content along this chain. Tapping a row or
 * the not-share button sets RESULT_OK with a LocationBean or null under key_location and finishes
 * the activity.
 */
package com.mirera.module_sdk.location

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.mirera.module_base.base.BaseFragment
import com.mirera.module_base.bean.GpsBean
import com.mirera.module_base.helper.GpsPermissionHelper
import com.mirera.module_base.sdk.location.LocationBean
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_sdk.R

import kotlinx.android.synthetic.main.sdk_cn_fragment_choose_address.*

@Route(path = "/sdk/location/choose_address")
class ChooseAddressFragment : BaseFragment(R.layout.sdk_cn_fragment_choose_address), GeocodeSearch.OnGeocodeSearchListener,
    PoiSearch.OnPoiSearchListener, GpsPermissionHelper {

    // This is assigned in onInitView before retryLoad, so a call to updateGps before that would
    // hit an uninitialized lateinit and throw.
    lateinit var mGeocodeSearch: GeocodeSearch

    private val adapter = ChooseAddressRvAdapter()

    // It is lazy because it wraps rv_address_list, which exists only after the layout is inflated.
    // Its first use is the showLoading in retryLoad.
    private val statusPager: StatusManager by lazy { initStatusPager() }


    override fun checkPermission(ss: Array<String>, function: () -> Unit, function1: (Array<String>) -> Unit) =
        gm.a(this@ChooseAddressFragment, ss, function, function1)

    override fun getHostFragmentManager(): FragmentManager = childFragmentManager

    override fun getFragmentActivity(): FragmentActivity = requireActivity()

    // Only starts the lookup. The answer arrives later in onRegeocodeSearched, using a 500 m
    // radius around the point.
    override fun updateGps(gpsBean: GpsBean) {
        val latLng = LatLng(gpsBean.latitude, gpsBean.longitude)
        //latLng是需要进行逆地理编码的地理坐标。
        val latLonPoint = LatLonPoint(latLng.latitude, latLng.longitude)
        //第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        val rQuery = RegeocodeQuery(latLonPoint, 500f, GeocodeSearch.AMAP);
        //异步查询
        mGeocodeSearch.getFromLocationAsyn(rQuery)
    }

    override fun onGpsDenied() {
        statusPager.showError()
    }

    override fun onInitEvent() {
        // The click position is looked up in the adapter, and a position with no item is ignored.
        adapter.setOnItemClickListener { _, _, i ->
            (adapter.getItemOrNull(i) as LocationBean?)?.let {
                returnLocation(it)
            }
        }
        // The caller still gets RESULT_OK, but the key_location extra is null, which is how
        // declining differs from a choice.
        tv_not_share.singleClick {
            returnLocation(null)
        }
    }

    // The page loads by locating the device, as a retry does.
    override fun onInitData() = retryLoad()

    fun retryLoad() {
        statusPager.showLoading()
        gm.a(this@ChooseAddressFragment)
    }

    override fun onInitView() {
        gm.a(this, getString(R.string.sdk_location_share))
        rv_address_list.layoutManager = LinearLayoutManager(requireActivity())
        rv_address_list.adapter = adapter
        mGeocodeSearch = GeocodeSearch(requireActivity())
        mGeocodeSearch.setOnGeocodeSearchListener(this)
        // the page opens by locating the user
        retryLoad()
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        gm.a(this as Any, "rCode = $rCode")
        // Any code other than 1000, or a missing result, ends the chain on the error view and no
        // POI search runs.
        if (rCode != 1000 || result == null) {
            statusPager.showError()
            return
        }
        if (rCode == 1000) {
            result?.let { r ->
                val address = r.regeocodeAddress.formatAddress
                val city = r.regeocodeAddress.city
                val latLonPoint = r.regeocodeQuery.point
                // The empty keyword and type with the reverse-geocoded city give an unfiltered
                // search: page 1, at most 14 items, answered in onPoiSearched.
                PoiSearch.Query("", "", city).let {
                    it.pageNum = 1// 设置查询页码
                    it.setPageSize(14)//设置每页最多返回多少条poiitem
                    PoiSearch(requireActivity(), it).let { poiSearch ->
                        poiSearch.setOnPoiSearchListener(this)
                        // Without a point, no bound is set, so the search is limited only by the
                        // city.
                        if (latLonPoint != null) {
                            poiSearch.bound = PoiSearch.SearchBound(latLonPoint, 500, true)
                        }//设置搜索区域,以当前位置500米范围内
                        poiSearch.searchPOIAsyn()
                    }
                }
                gm.a(r, "address = $address")
            }
        }
    }

    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
    }

    // rCode is not checked here. Only a null result is treated as empty.
    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        if (result == null) {
            statusPager.showEmpty()
            return
        }
        // Each POI becomes one LocationBean. Its address is province, city, district and snippet
        // joined with no separator.
        List(result.pois.size) { index ->
            result.pois[index].let {
                LocationBean(
                    it.latLonPoint.longitude,
                    it.latLonPoint.latitude,
                    it.title,
                    "${it.provinceName}${it.cityName}${it.adName}${it.snippet}"
                )
            }
        }.toMutableList().apply {
            if (isEmpty()) {
                statusPager.showEmpty()
                return
            } else {
                // Prepend an entry titled with the province and city of the first result
                result.pois.firstOrNull()?.let {
                    // The header copies the first bean's coordinates but retitles it
                    // "province·city". Inserted at index 0, it turns 14 POIs into 15 rows.
                    this[0].copy(
                        this[0].lon,
                        this[0].lat,
                        "${it.provinceName}·${it.cityName}"
                    )
                }?.let { firstBean -> this.add(0, firstBean) } ?: return
            }
        }.apply {
            statusPager.showContent()
            // PagingData.from wraps the finished list as static data. submitData is bound to the
            // fragment lifecycle.
            adapter.submitData(lifecycle, PagingData.from(this))
        }
    }

    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {
    }


    // The retry repeats what retryLoad does: the loading view, then a new location request.
    private fun initStatusPager() = gm.a(rv_address_list, retry = { _, _ ->
        statusPager.showLoading()
        gm.a(this@ChooseAddressFragment)
    })

    override fun showPermissionDeniedDialog(
        sequence: CharSequence,
        function: (DialogInterface) -> Unit,
        function1: (DialogInterface) -> Unit
    ): Dialog? = gm.a(this@ChooseAddressFragment, sequence, function, function1)

    // The result is set before finishActivity, so the caller receives it when the activity closes.
    private fun returnLocation(address: LocationBean?) {
        setResultWithData(Activity.RESULT_OK, Intent().apply { putExtra("key_location", address) })
        finishActivity()
    }

}
