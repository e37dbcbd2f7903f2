/*
 * Shows the nearby circle list and holds back loading until a GPS fix exists. loadRecommendBanner
 * marks the view model as NEARBY, loads the banner and then starts the GpsPermissionHelper check.
 * The helper's callbacks are updateGps, which stores the coordinates and refreshes, and
 * onGpsDenied, which shows the error status. While no coordinates are stored, refresh goes back to
 * the permission check, so the list does not load without a location. The fragment gives the
 * helper its child fragment manager, its activity and its permission and dialog functions.
 */
package com.mirera.module_circle.nearby

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.mirera.module_base.bean.GpsBean
import com.mirera.module_base.helper.GpsPermissionHelper
import com.mirera.module_circle.R
import com.mirera.module_circle.base.CircleBaseListFragment
import com.mirera.module_circle.base.CircleBaseListViewModel
import com.mirera.module_circle.base.CircleTypeEnum
import com.mirera.module_circle.widget.InfiniteUserTypeEnum
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_base.helper.checkGpsPermission
import com.mirera.module_base.helper.requestPermissions
import com.mirera.module_base.helper.showDeniedDialog
import android.app.Dialog
import android.content.DialogInterface

/**
 * 附近
 */
@Route(path = "/circle/fragment/nearby")
class CircleNearbyFragment : CircleBaseListFragment(), GpsPermissionHelper {

    override fun infiniteUserType(): InfiniteUserTypeEnum {
        return InfiniteUserTypeEnum.NEARBY
    }

    override fun getHostFragmentManager(): FragmentManager {
        return childFragmentManager
    }

    /**
     * Both overrides forward to the module_base helper extensions, which take this fragment as
     * receiver.
     */
    override fun checkPermission(permissions: Array<String>, onGranted: () -> Unit, onDenied: (Array<String>) -> Unit) =
        requestPermissions(permissions, onGranted, onDenied)

    override fun showPermissionDeniedDialog(text: CharSequence, onCancel: (DialogInterface) -> Unit, onConfirm: (DialogInterface) -> Unit): Dialog? =
        showDeniedDialog(text, onCancel, onConfirm)

    override fun getFragmentActivity(): FragmentActivity {
        return requireActivity()
    }

    override fun updateGps(gpsBean: GpsBean) {
        val gpsLat = gpsBean.longitude
        val gpsLng = gpsBean.latitude
        //防止重复请求
        with(getViewModel()) {
            // Reloads only when a coordinate changed or the status view is not normal. For
            // example, a fix equal to the stored pair on a normal list is ignored, but the same
            // fix after an error still reloads.
            if (latitude != gpsLat || longitude != gpsLng || !isStatusNormal) {
                latitude = gpsLat
                longitude = gpsLng

                //刷新无限用户数据
                getInfiniteViewModel().longitude = gpsLat
                getInfiniteViewModel().latitude = gpsLng
                // Calls the base refresh directly, which skips this class's coordinate check and
                // its second permission request.
                super.refresh(true)
            }
        }
    }

    override fun onGpsDenied() {
        // With GPS denied the list has nothing to load, so the error status takes its place.
        showErrorStatus()
    }

    override fun refresh(glide: Boolean) {
        // Only when both coordinates are null does it ask for GPS instead. The return keeps the
        // list from loading here, and a later updateGps starts the refresh.
        if (getViewModel().latitude == null && getViewModel().longitude == null) {
            checkGpsPermission()
            return
        }
        super.refresh(glide)
    }

    override fun loadRecommendBanner() {
        getViewModel().circleType = CircleTypeEnum.NEARBY
        super.loadRecommendBanner()
        // The GPS check starts after the base banner load has been called, and circleType is
        // already NEARBY when that load runs.
        checkGpsPermission()
    }

    override fun onStatusViewCreated(statusView: StatusManager.ViewHelper) {
        statusView.setText(R.id.base_status_title, R.string.circle_empty_nearby)
    }

}
