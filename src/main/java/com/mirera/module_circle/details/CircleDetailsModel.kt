/*
 * Holds the LiveData a feed detail screen observes, for the feed, for action results and for load
 * errors. getDetails and deleteFeed send requests through api, and getResult fills these.
 */
package com.mirera.module_circle.details

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_circle.bean.FeedBean
import com.mirera.module_circle.bean.ResultBean
import com.mirera.module_circle.net.Apis

class CircleDetailsModel : BaseViewModel<Apis>() {

    //发送点赞感谢等
    val resultLiveData = MutableLiveData<ResultBean>()

    //动态
    val feedLiveData = MutableLiveData<FeedBean>()

    val errorLiveData = MutableLiveData<Throwable>()

    fun getDetails(feedId: String) {
        api.getFeedDetail(feedId).getResult(feedLiveData, onFailureCallBack = CircleDetailsErrorHandler(this))
    }

    /**
     * No failure handler is passed here, so CircleDetailsErrorHandler does not post a failed
     * delete to errorLiveData.
     */
    fun deleteFeed(feedId: String) {
        api.deleteFeed(feedId).getResult(resultLiveData)
    }
}
