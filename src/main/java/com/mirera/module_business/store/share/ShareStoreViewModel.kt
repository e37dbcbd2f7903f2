/*
 * Shares the store held in the companion's storeDetails as a WeChat mini-program card and then
 * reports the share to the backend. shareToWechat reads that shared field, so a caller must set it
 * before calling; when it is null, the method returns without doing anything. The share callbacks
 * only show toasts, while the backend result goes into shareResult.
 */
package com.mirera.module_business.store.share

import androidx.lifecycle.MutableLiveData
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.sdk.share.WechatShareInterface
import com.mirera.module_business.R
import com.mirera.module_business.net.Apis
import com.mirera.module_business.store.details.StoreDetailsBean
import com.mirera.module_frame.ext.showToast

class ShareStoreViewModel : BaseViewModel<Apis>() {

    val shareResult = MutableLiveData<Any>()

    // Share service looked up through the router on first use
    val wechatShare by lazy {
        gm.a("/sdk/share/wechat") as WechatShareInterface?
    }

    fun shareToWechat() {
        val details = storeDetails ?: return
        // A missing store_id becomes 0, which gives a path ending in store_id=0 and a
        // shareStore(0) request.
        val storeId = details.store_id ?: 0L
        val storeName = details.store_name.orEmpty()
        val address = details.address.orEmpty()
        val imgUrl = details.banner_images?.getOrNull(0)?.path.orEmpty()
        wechatShare?.shareToMiniProgram(
            title = storeName,
            description = address,
            userName = "",
            path = "/pages/store/detail/index?store_id=${storeId}",
            thumbUrl = imgUrl,
            onSuccess = {
                showToast(R.string.base_share_success)
            },
            onCancel = {
                showToast(R.string.base_share_cancel)
            },
            onError = {
                showToast(R.string.base_share_failed)
            },
            url = "http://www.store.example/"
        )
        // This call sits outside the callbacks, so it runs whatever the share outcome is, and also
        // when wechatShare is null.
        getResult(api.shareStore(storeId), shareResult)
    }

    companion object{
        /**
         * As a companion field it is shared by every instance, and whichever caller set it last
         * decides what gets shared.
         */
        var storeDetails: StoreDetailsBean? = null
    }
}
