/*
 * Holds live data for the purchase confirmation bean, on a base view model typed to Apis.
 */
package com.mirera.module_home.props_mall.props

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_home.net.Apis

class PropsBuyConfirmViewModel : BaseViewModel<Apis>() {
    val confirmBean = MutableLiveData<PropsBuyConfirmBean>()
}
