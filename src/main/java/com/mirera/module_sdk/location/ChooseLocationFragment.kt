/*
 * Lets the user pick a place on a map and hands it back as the page result, or only displays a
 * place passed in under key_location. Without a passed place, the location client finds the
 * device, the camera flies there, and each time the camera settles its centre is reverse-geocoded
 * so that nearby POIs fill the list. Typing a keyword and pressing search hides the map and lists
 * keyword matches instead. Tapping an item selects it and moves the camera there. Tapping the
 * selected item again saves a map thumbnail and returns that item. The skip flag, the timeout
 * runnable and the one location client are shared by the map callbacks and the list and search
 * handlers.
 */
package com.mirera.module_sdk.location

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import com.amap.api.mapcore.util.gm
import java.io.File
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Checkable

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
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
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime
import com.mirera.module_frame.ext.showToast
import com.mirera.module_sdk.R

import kotlinx.android.synthetic.main.sdk_cn_fragment_choose_location.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.roundToInt
import com.mirera.module_base.ext.showLoadingDialog
import com.mirera.module_base.helper.checkGpsPermission
import com.mirera.module_frame.ext.hide
import com.mirera.module_frame.ext.show

@Route(path = "/sdk/location/choose_location")
class ChooseLocationFragment : BaseFragment(R.layout.sdk_cn_fragment_choose_location),
    LocationSource, AMap.OnCameraChangeListener, AMapLocationListener,
    GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, GpsPermissionHelper {

    /**
     * Filled from the route arguments under key_location. When set, the page only displays this
     * spot: the search bar is hidden, camera moves start no searches, and the marker stays fixed
     * on the coordinate.
     */
    @Autowired(name = "key_location")
    @JvmField
    var location: LocationBean? = null

    /**
     * Given by the map in activate and cleared in deactivate; fixes are forwarded here so the
     * map's own location layer can draw them.
     */
    private var locationListener: LocationSource.OnLocationChangedListener? = null
    private var locationClient: AMapLocationClient? = null
    private lateinit var geocodeSearch: GeocodeSearch
    /**
     * Resolved on first use, so aMap must not be touched before the layout's mapView exists.
     */
    private val aMapLazy = lazy { mapView.map }
    private val aMap by aMapLazy
    private var marker: Marker? = null
    /**
     * Kept from onCreate so onInitView can hand it to mapView.onCreate.
     */
    private var savedState: Bundle? = null
    private var lastLocation: AMapLocation? = null
    private val adapter = ChooseLocationRvAdapter()
    private var loadingDialog: Dialog? = null
    // Set when the camera is moved by picking a list item, so that move does not trigger a new search
    private var skipCameraChange = false
    /**
     * Hooks for GpsPermissionHelper: the host activity, and the child fragment manager for any
     * dialogs it shows.
     */
    override fun getFragmentActivity(): FragmentActivity = requireActivity()
    override fun getHostFragmentManager(): FragmentManager = childFragmentManager
    override fun showPermissionDeniedDialog(
        text: CharSequence, onCancel: (DialogInterface) -> Unit, onConfirm: (DialogInterface) -> Unit
    ): Dialog? = gm.a(this, text, onCancel, onConfirm)
    override fun checkPermission(permissions: Array<String>, onGranted: () -> Unit, onDenied: (Array<String>) -> Unit) =
        gm.a(this, permissions, onGranted, onDenied)
    /**
     * Result of the GPS check: a passed-in place is shown at zoom 17 with its marker, otherwise
     * live locating starts.
     */
    override fun updateGps(gpsBean: GpsBean) {
        if (location != null) {
            location!!.run {
                val latLng = LatLng(lat, lon)
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f))
                placeMarker(latLng)
            }
        } else {
            startLocation()
        }
    }

    /**
     * Starting the permission check here leads to updateGps or onGpsDenied.
     */
    override fun onInitData() {
        checkGpsPermission()
    }

    override fun onInitView() {
        gm.a(this, R.string.base_location)
        mapView.onCreate(savedState)
        rv_address_list.layoutManager = LinearLayoutManager(requireActivity())
        rv_address_list.adapter = adapter
        geocodeSearch = GeocodeSearch(requireActivity())
        geocodeSearch.setOnGeocodeSearchListener(this)
        // Turning on the location layer makes the map call activate, which may start locating
        // before the GPS check does.
        aMap.isMyLocationEnabled = true
        aMap.uiSettings.apply {
            isZoomControlsEnabled = false
            isMyLocationButtonEnabled = true
            logoPosition = 2
        }
        aMap.setLocationSource(this)
        aMap.setOnCameraChangeListener(this)
        if (location == null) {
            // The loading dialog stays up until a fix with a city arrives, the timeout fires, or
            // the view is destroyed.
            loadingDialog = showLoadingDialog(null)
        } else {
            ll_search.hide()
        }
    }

    override fun onInitEvent() {
        adapter.setOnItemClick { _, _, position ->
            val locationBean = adapter.getItemOrNull(position) ?: return@setOnItemClick
            // The map is hidden while keyword results are listed, so in that mode every tap takes
            // the select branch.
            if (mapView.visibility == View.VISIBLE && adapter.selectedLocation == locationBean) {
                // A second tap on the selected item returns it together with a map thumbnail
                aMap.getMapScreenShot(object : AMap.OnMapScreenShotListener {
                    override fun onMapScreenShot(bitmap: Bitmap?) {}

                    override fun onMapScreenShot(bitmap: Bitmap?, code: Int) {
                        bitmap ?: return
                        lifecycleScope.launch(Dispatchers.IO) {
                            val width = bitmap.width
                            val height = bitmap.height
                            // The larger ratio ensures the image covers at least 408 by 204.
                            // Example: 1080x1920 gives max(0.378, 0.106) = 0.378, so about
                            // 408x726.
                            val scale = kotlin.math.max(408f / width, 204f / height)
                            val matrix = Matrix()
                            matrix.postScale(scale, scale)
                            var resultBitmap = bitmap
                            // If scaling throws, the unscaled screenshot is saved instead.
                            try {
                                resultBitmap = Bitmap.createBitmap(
                                    bitmap, 0, 0, width, height, matrix, true
                                )
                            } catch (ignore: Exception) {
                            }
                            // Runs on the IO dispatcher because saveThumb writes a file; the
                            // result is set and the page closed back on Main.
                            locationBean.thumb = saveThumb(resultBitmap)
                            withContext(Dispatchers.Main) {
                                setResultWithData(Activity.RESULT_OK, Intent().apply {
                                    putExtra("key_location", locationBean)
                                })
                                closePage()
                            }
                        }
                    }
                })
            } else {
                cet_search.setText("")
                // The camera move below would otherwise reach onCameraChangeFinish and replace the
                // list with a search around the item.
                skipCameraChange = true
                adapter.selectedLocation = locationBean
                adapter.notifyDataSetChanged()
                val latLng = LatLng(locationBean.lat, locationBean.lon)
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f))
            }
        }
        cet_search.apply {
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            // An empty query shows the map again; any other query hides it and runs a keyword
            // search with no city or bound.
            setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val query = v.text.toString().trim()
                    if (query.isEmpty()) {
                        mapView.show()
                    } else {
                        mapView.hide()
                        searchPoi(query)
                    }
                }
                // Returning true consumes every editor action, not only search.
                true
            }
            // When the watcher reports a positive count and the field is now empty, the map
            // returns to the last fix.
            setOnTextWatcherListener { _, _, count, _ ->
                if (count > 0 && cet_search.length() == 0) {
                    moveToLastLocation()
                }
            }
        }
        tv_cancel.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // Taps within 800 ms of the last accepted one are ignored.
            if (currentTime - tv_cancel.getClickTime() > 800 || tv_cancel is Checkable) {
                tv_cancel.setClickTime(currentTime)
                moveToLastLocation()
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun startLocation() {
        // The map's activate and the GPS check both start locating: the earlier client goes, so deactivate stops all
        locationClient?.onDestroy()
        AMapLocationClient(requireActivity()).also { client ->
            locationClient = client
            client.setLocationListener(this)
            val option = AMapLocationClientOption().apply {
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                isNeedAddress = true
                // Locating repeats every 3 seconds until onLocationChanged or the timeout stops
                // it.
                isOnceLocation = false
                isMockEnable = true
                interval = 3000
            }
            client.setLocationOption(option)
            client.startLocation()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedState = savedInstanceState
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The pending timeout must go first, or it could close the page after the view is gone.
        mapView?.removeCallbacks(timeoutTask)
        mapView?.onDestroy()
        loadingDialog?.dismiss()
        loadingDialog = null
        // Stops and destroys the location client, and drops the map's listener.
        deactivate()
    }

    /**
     * Called by the map once its location layer is enabled; starts locating unless a location was passed in.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        locationListener = listener
        if (location == null) startLocation()
    }

    override fun onGpsDenied() {
        closePage()
    }

    override fun deactivate() {
        locationListener = null
        locationClient?.apply {
            stopLocation()
            onDestroy()
        }
    }

    /**
     * Nothing happens during movement; searching waits until the camera settles.
     */
    override fun onCameraChange(position: CameraPosition?) {

    }

    override fun onCameraChangeFinish(position: CameraPosition?) {
        // A passed-in place is display only, so camera moves start no searches.
        if (location != null) return
        // The flag is consumed by exactly one settle, the one caused by a list tap.
        if (skipCameraChange) {
            skipCameraChange = false
            return
        }
        val target = position?.target ?: return
        if (rv_address_list.visibility != View.VISIBLE) {
            gm.a(rv_address_list, true)
        }
        // Posting waits until the list is laid out, so the map has its final size when the marker
        // is centred.
        rv_address_list.post { placeMarker(target) }
        val latLonPoint = LatLonPoint(target.latitude, target.longitude)
        // Reverse geocodes the centre within 500 metres; the result arrives in
        // onRegeocodeSearched.
        val regeocodeQuery = RegeocodeQuery(latLonPoint, 500f, GeocodeSearch.AMAP)
        geocodeSearch.getFromLocationAsyn(regeocodeQuery)
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        lastLocation = aMapLocation
        aMapLocation ?: return
        // Each callback first cancels any pending timeout, so the 15 second window restarts from
        // the latest callback without a city.
        mapView.removeCallbacks(timeoutTask)
        if (!aMapLocation.city.isNullOrEmpty()) {
            val latLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f))
            locationListener?.onLocationChanged(aMapLocation)
            // Only periodic updates stop here; the client is destroyed later in deactivate or by
            // the next startLocation.
            locationClient?.stopLocation()
            loadingDialog?.dismiss()
            loadingDialog = null
        } else {
            // No usable fix yet: give up if none arrives within 15 seconds
            mapView.postDelayed(timeoutTask, 15_000)
        }
    }

    private val timeoutTask = Runnable { onLocationTimeout() }

    private fun onLocationTimeout() {
        locationClient?.stopLocation()
        loadingDialog?.dismiss()
        loadingDialog = null
        showToast(R.string.base_operation_failed)
        closePage()
    }

    private fun placeMarker(latLng: LatLng) {
        // The marker is created once and then reused.
        if (marker == null) {
            marker = aMap.addMarker(MarkerOptions().apply {
                draggable(false)
                position(latLng)
            })
        }
        // With a passed-in place the marker stays on that coordinate; otherwise it is pinned to
        // the view's pixel centre, for example (540, 750) in a 1080x1500 view, so it follows the
        // camera.
        if (location != null) return
        // Pin the marker to the center of the map view
        mapView.run {
            marker?.setPositionByPixels(width.toFloat().div(2.0f).roundToInt(),
                height.toFloat().div(2.0f).roundToInt())
        }
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        gm.b(this, "rCode = $rCode")
        // Any other result code ends the chain, and the list keeps its previous items.
        if (rCode != 1000) return
        result?.let {
            val address = it.regeocodeAddress.formatAddress
            val city = it.regeocodeAddress.city
            val point = it.regeocodeQuery.point
            // Searches POIs of any keyword within 1000 metres of the geocoded point, limited to
            // its city.
            searchPoi(city = city, point = point)
            gm.b(it, "address = $address")
        }
    }

    /**
     * Forward geocoding is never requested, so this stays empty.
     */
    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

    }

    private fun searchPoi(
        query: String = "",
        city: String = "",
        point: LatLonPoint? = null
    ) {
        // The empty second argument leaves the POI type open; only page 1, with at most 10 items,
        // is fetched.
        val poiQuery = PoiSearch.Query(query, "", city)
        poiQuery.pageNum = 1
        poiQuery.pageSize = 10
        val poiSearch = PoiSearch(requireActivity(), poiQuery)
        poiSearch.setOnPoiSearchListener(this)
        point?.let { poiSearch.bound = PoiSearch.SearchBound(it, 1000, true) }
        poiSearch.searchPOIAsyn()
    }

    /**
     * Single POI lookups are never started, so this stays empty.
     */
    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

    }

    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        poiResult ?: return
        val poiList = poiResult.pois.map {
            // Longitude is passed before latitude. The address joins province, city, district and
            // snippet with no separators.
            LocationBean(it.latLonPoint.longitude,
                            it.latLonPoint.latitude,
                            it.title,
                            it.provinceName + it.cityName + it.adName + it.snippet)
        }
        // Each search replaces the whole list with one static page.
        adapter.submitData(lifecycle, PagingData.from(poiList))
        // The last result becomes the selection, so tapping it once returns it; an empty result
        // leaves the old selection in place.
        poiList.lastOrNull()?.let { adapter.selectedLocation = it }
        gm.b(this, "poiList = $poiList")
    }

    /**
     * Without a fix this only shows the map. Otherwise the camera move is not skipped, so its
     * settle triggers a fresh nearby search.
     */
    private fun moveToLastLocation() {
        mapView.show()
        lastLocation?.run {
            val latLng = LatLng(latitude, longitude)
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f))
        }
    }

    /** 地图截图存到缓存目录，返回文件路径 */
    private fun saveThumb(bitmap: Bitmap?): String {
        // The millisecond timestamp in the name keeps each thumbnail in its own cache file.
        val file = File(requireContext().cacheDir, "location_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap?.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return file.absolutePath
    }
}
