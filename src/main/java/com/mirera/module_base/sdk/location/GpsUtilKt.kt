/*
 * Offers location helpers: a check that GPS or network location is on, a shortcut to the system
 * location settings, and getSystemGps, which reports a position with a reverse-geocoded city and
 * country. getSystemGps hands both callbacks to a LocationInterface when one is found, and
 * otherwise uses LocationManager directly. That path first serves a five-minute, process-wide
 * cache. Otherwise the listener, an eight-second fallback to the last known fix and a five-second
 * GPS-to-network switch all feed one handler that accepts only the first fix, geocodes it, caches
 * it and passes it to success.
 */
package com.mirera.module_base.sdk.location

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.provider.Settings
import cn.leo.library.support.a
import cn.leo.library.support.b
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.bean.GpsBean
import kotlinx.coroutines.delay

/**
 * 当前是否打开了定位开关
 *
 */
fun Context.isLocationEnabled(): Boolean {
    val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

    // 获取系统是否开启GPS定位
    val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

    // 获取系统网络定位是否开启
    val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    // Either provider counts as enabled, but the passive provider is not considered, so with both
    // off getSystemGps fails at once.
    return gpsEnabled || networkEnabled
}

/**
 * 打开定位页面设置
 *
 */
fun Activity.openLocationSettings() {
    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    // Request code 100 is what the activity's onActivityResult sees for this launch, where callers
    // can re-check isLocationEnabled.
    startActivityForResult(intent, 100)
}

/**
 * Shared by every getSystemGps call in the process and replaced only after geocoding succeeds; a
 * lastGetTime of zero or less means nothing is cached.
 */
private var cachedLocation = GpsTempBean()

/**
 * 获取系统定位
 *
 * 有高德定位组件，则采用高德组件
 */
@Suppress("DEPRECATION")
fun Context.getSystemGps(
    success: (GpsBean) -> Unit = {},
    failed: () -> Unit = {}
) {
    // A non-null result of this cast skips the whole LocationManager path below and receives both
    // callbacks.
    val location =
        gm.a("/sdk/location/amap_impl", null, 1) as LocationInterface?
    if (location == null) {
        if (!isLocationEnabled()) {
            failed()
        } else {
            // 获取系统的位置管理器
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

            val providers = locationManager.getProviders(true)
            val networkProvider =
                if (providers.contains(LocationManager.NETWORK_PROVIDER)) LocationManager.NETWORK_PROVIDER else null
            val passiveProvider =
                if (providers.contains(LocationManager.PASSIVE_PROVIDER)) LocationManager.PASSIVE_PROVIDER else null
            val gpsProvider =
                if (providers.contains(LocationManager.GPS_PROVIDER)) LocationManager.GPS_PROVIDER else null
            when {
                networkProvider == null && gpsProvider == null && passiveProvider == null -> {
                    b("没有定位控制器")
                    failed()
                }
                // Fixes stamped less than 300,000 ms (five minutes) ago are reused. For example, a
                // fix cached at 1,000,000 ms and requested at 1,200,000 ms gives 200,000, so it is
                // reused, while a request at 1,400,000 ms fetches anew. This runs after the
                // provider check, so with no providers the cache is never used.
                cachedLocation.lastGetTime > 0 && (SystemClock.elapsedRealtime() - cachedLocation.lastGetTime) < 1000 * 60 * 5 -> {
                    //重复位置获取，取高速缓存
                    success(
                        GpsBean(
                            cachedLocation.longitude, cachedLocation.latitude,
                            cachedLocation.cityName,cachedLocation.country,cachedLocation.countryId
                        )
                    )
                }
                else -> {
                    // GPS is preferred over network here, and the passive provider is not
                    // consulted. A null result schedules no eight-second fallback.
                    val lastKnownLocation =
                        gpsProvider?.let { locationManager.getLastKnownLocation(it) }
                            ?: networkProvider?.let { locationManager.getLastKnownLocation(it) }
                    // Captured by the listener and both timed blocks, and set on the first
                    // delivery before geocoding starts, so later fixes are dropped and the
                    // five-second switch sees it already set.
                    var isGetLocation = false
                    val temSuccess: (Location) -> Unit = { location ->
                        if (!isGetLocation) {
                            isGetLocation = true
                            location.let {
                                val geocoder = Geocoder(this)
                                gm.a {
                                    try {
                                        val addressList =
                                            geocoder.getFromLocation(
                                                it.latitude,
                                                it.longitude,
                                                1
                                            )
                                        // Only one result is requested. An empty list leaves
                                        // address null, which yields the placeholder city and an
                                        // empty country.
                                        val address = addressList.getOrNull(0)
                                        //市名
                                        val cityName = address?.subAdminArea?:"未知"
                                        val country = address?.countryName?:""
                                        val code = address?.countryCode
                                        // When the geocoder gives no country code, the address is
                                        // passed to gm.b and that result is used, or empty text if
                                        // the result is null.
                                        val countryCode = if (code.isNullOrEmpty()) address?.let { gm.b(it) } ?: "" else code

                                        cachedLocation = GpsTempBean(
                                                SystemClock.elapsedRealtime(), it.longitude, it.latitude,
                                                cityName,country,countryCode
                                            )
                                        success(
                                            GpsBean(
                                                it.longitude, it.latitude,
                                                cityName,country,countryCode
                                            )
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        // On a geocoder error the coordinates are still reported
                                        // with the placeholder city, but the cache is left
                                        // unchanged, so the next call geocodes again.
                                        success(GpsBean(it.longitude, it.latitude, "未知"))
                                    }
                                }
                            }
                        }
                    }
                    val listener = object : SimpleLocationListener() {
                        override fun onLocationChanged(location: Location) {
                            temSuccess(location)
                        }
                    }
                    if (lastKnownLocation != null) {
                        //8秒内没有位置更新，直接回复最后一次位置
                        gm.b {
                            delay(1000 * 8)
                            temSuccess(lastKnownLocation)
                            // Updates are removed whether or not the listener already delivered;
                            // in that case the call above is a no-op because of the first-fix
                            // flag.
                            locationManager.removeUpdates(listener)
                        }
                    }
                    if (gpsProvider != null) {
                        locationManager.requestSingleUpdate(
                            gpsProvider,
                            listener,
                            null
                        )
                        // If GPS gives nothing within 5 s (5,000 ms), its request is dropped and
                        // the network provider, or else the passive provider, is asked instead.
                        if (networkProvider != null || passiveProvider != null) {
                            gm.b {
                                delay(1000 * 5)
                                if (!isGetLocation) {
                                    locationManager.removeUpdates(listener)
                                    locationManager.requestSingleUpdate(
                                        networkProvider ?: passiveProvider ?: "",
                                        listener,
                                        null
                                    )
                                }
                            }
                        }
                    } else {
                        // GPS is absent here, and the first branch of the when ruled out all three
                        // providers being null, so the empty fallback string is not reached.
                        locationManager.requestSingleUpdate(
                            networkProvider ?: passiveProvider ?: "",
                            listener,
                            null
                        )
                    }

                }
            }
        }
        a("未发现第三方定位组件，采用系统gps定位")

    } else {
        location.requestLocation(success,failed)
        a("发现高德定位组件，采用高德定位")
    }
}
