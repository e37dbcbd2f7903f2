/*
 * Fills each sdk_cn_item_address row from a LocationBean in the paged list, setting the name and
 * address text views; a null item leaves the row as it was.
 */
package com.mirera.module_sdk.location

import com.mirera.module_base.sdk.location.LocationBean
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_sdk.R

class ChooseAddressRvAdapter : PagedListAdapterKtx<LocationBean>() {

  override fun getLayoutId(viewType: Int): Int {
    return R.layout.sdk_cn_item_address
  }

  override fun bindData(helper: ItemHelper, t: LocationBean?, payloads: List<Any>?) {
    t?.run {
      helper.setText(R.id.tv_name, name)
      helper.setText(R.id.tv_address, address)
    }
  }
}
