/*
 * Holds the banner LiveData that CircleRecommendFragment fills through getResult and observes to
 * update its banner adapter.
 */
package com.mirera.module_circle.recommend

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.ListBean
import com.mirera.module_circle.net.Apis

class RecommendViewModel : BaseViewModel<Apis>() {

    val banners = MutableLiveData<ListBean<ImageBannerBean>>()



}
