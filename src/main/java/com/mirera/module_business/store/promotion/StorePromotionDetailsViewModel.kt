/*
 * Holds the promotion detail LiveData that the fragment fills through getResult and observes to
 * bind its views.
 */
package com.mirera.module_business.store.promotion

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_business.net.Apis

class StorePromotionDetailsViewModel : BaseViewModel<Apis>() {
    val detailLiveData = MutableLiveData<StorePromotionDetailsBean>()
}
