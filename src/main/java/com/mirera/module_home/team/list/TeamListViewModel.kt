/*
 * Loads pages of team results. Each request is built from the filter fields on the instance and
 * from location data kept in the companion object. Filters start at all activity types, a one-week
 * time window and unlimited distance. Callers change them before the next page is loaded. The area
 * code, coordinates, city and keyword live data are shared by every instance.
 */
package com.mirera.module_home.team.list

import androidx.lifecycle.MutableLiveData
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.model.GpsModel
import com.mirera.module_home.net.Apis
import com.mirera.module_home.team.filter.enumerate.TeamFilterActivityEnum
import com.mirera.module_home.team.filter.enumerate.TeamFilterDistanceEnum
import com.mirera.module_home.team.filter.enumerate.TeamFilterTimeEnum

class TeamListViewModel : BaseListViewModel<Apis, TeamListBean>() {

    var keyword: String = ""

    var activityType: Int = TeamFilterActivityEnum.ALL.source

    var startTime: Long = TeamFilterTimeEnum.WITHIN_A_WEEK.startTime

    var endTime: Long = TeamFilterTimeEnum.WITHIN_A_WEEK.endTime

    var distance: Int = TeamFilterDistanceEnum.UNLIMITED.distance


    // No request is made until a location value is available
    override fun requestPage(key: Int, pageSize: Int) = if (GpsModel.gpsEnabled.value == null)
        /**
         * Returning null means this page is not requested.
         */
        null
    else api.getTeamList(
            keyword = keyword,
            page = key,
            limit = pageSize,
            area_code = areaCode,
            source = activityType,
            start_time = gm.f(startTime),
            end_time = gm.f(endTime),
            lat = latitude ?: 0.0,
            lon = longitude ?: 0.0,
            distance = distance)

    companion object {
        // Sent as area_code with every page request, starting at 0.
        var areaCode: Long = 0

        val city = MutableLiveData<String>()

        var latitude: Double? = null

        var longitude: Double? = null

        var keywordLiveData = MutableLiveData<String>()
    }

}
