/*
 * Loads users of the selected category, optionally near a location, and publishes them split into
 * pages. Set userType and the coordinates first, then call loadUsers; observers of users receive
 * the paged result.
 */
package com.mirera.module_circle.widget

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.ListBean
import com.mirera.module_circle.net.Apis

class InfiniteViewModel: BaseViewModel<Apis>() {
    var longitude: Double? = null
    var latitude: Double? = null
    var userType: InfiniteUserTypeEnum = InfiniteUserTypeEnum.RECOMMEND
    var users: MutableLiveData<List<List<InfiniteUserBean>>> = MutableLiveData()
    fun loadUsers(pageSize: Int) {
        // Coordinates are only sent when both values are known
        val coordinate = if (longitude != null && latitude != null) listOf(longitude!!, latitude!!) else emptyList()
        // The near value is "longitude,latitude" or an empty string. Example: 25 users with
        // pageSize 10 post pages of 10, 10 and 5. A null response posts an empty list, and a
        // pageSize of zero or less makes chunked throw.
        getResult(
            api.getRecommendUsers(
                type = userType.type,
                near = coordinate.joinToString(",")
            ),
            onSuccessCallBack = { it: ListBean<InfiniteUserBean>? ->
                users.postValue(
                    (it?.list ?: emptyList()).chunked(pageSize)
                )
            })
    }
}
