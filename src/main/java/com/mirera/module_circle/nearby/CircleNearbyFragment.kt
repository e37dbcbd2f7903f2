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

/**
 * 附近
 */
@Route(path = "/circle/fragment/nearby")
class CircleNearbyFragment : CircleBaseListFragment(), GpsPermissionHelper {

    override fun getInfiniteUserType(): InfiniteUserTypeEnum {
        return InfiniteUserTypeEnum.NEARBY
    }

    override fun getHelperFragmentManager(): FragmentManager {
        return childFragmentManager
    }

    override fun getHelperActivity(): FragmentActivity {
        return requireActivity()
    }

    override fun updateGps(gpsBean: GpsBean) {
        val gpsLat = gpsBean.longitude
        val gpsLng = gpsBean.latitude
        //防止重复请求
        with(getViewModel<CircleBaseListViewModel>()) {
            if (latitude != gpsLat || longitude != gpsLng || !isStatusNormal()) {
                latitude = gpsLat
                longitude = gpsLng

                //刷新无限用户数据
                getInfiniteViewModel().longitude = gpsLat
                getInfiniteViewModel().latitude = gpsLng
                super.refresh2(true)
            }
        }
    }

    override fun onGpsDenied() {
        showErrorStatus()
    }

    override fun refresh2(glide: Boolean) {
        if (getViewModel<CircleBaseListViewModel>().latitude == null && getViewModel<CircleBaseListViewModel>().longitude == null) {
            checkGpsPermission()
            return
        }
        super.refresh2(glide)
    }

    override fun loadRecommendBanner() {
        getViewModel<CircleBaseListViewModel>().setCircleType(CircleTypeEnum.NEARBY)
        super.loadRecommendBanner()
        checkGpsPermission()
    }

    override fun onStatusViewCreated(statusView: StatusManager.ViewHelper) {
        statusView.setText(R.id.base_status_title, R.string.circle_empty_nearby)
    }

}
