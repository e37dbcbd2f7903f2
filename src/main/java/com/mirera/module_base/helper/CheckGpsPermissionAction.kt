/*
 * Runs once location permission is granted. It asks the helper's activity for the system GPS fix
 * and routes the result to GpsLocationSuccess or GpsLocationFailure.
 */
package com.mirera.module_base.helper

import com.mirera.module_base.sdk.location.getSystemGps

/**
 * 检查权限通过时，执行的逻辑
 */
class CheckGpsPermissionAction(private val helper: GpsPermissionHelper) : Function0<Unit> {
    override fun invoke() {
        helper.getFragmentActivity().getSystemGps(GpsLocationSuccess(helper),
            GpsLocationFailure(helper)
        )
    }
}
