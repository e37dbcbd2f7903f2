/*
 * Binds paged LocationBean items into sdk_cn_item_location rows and shows the iv_selected icon
 * only on the row whose item equals selectedLocation.
 */
package com.mirera.module_sdk.location

import com.mirera.module_base.sdk.location.LocationBean
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_sdk.R

class ChooseLocationRvAdapter : PagedListAdapterKtx<LocationBean>() {

  /**
   * Compared with == (equals) in bindData; assigning it does not rebind anything, so visible rows
   * keep their old mark until they are bound again.
   */
  var selectedLocation: LocationBean? = null

  override fun getLayoutId(viewType: Int): Int {
    return R.layout.sdk_cn_item_location
  }

  override fun bindData(helper: ItemHelper, t: LocationBean?, payloads: List<Any>?) {
    t?.run {
      helper.setText(R.id.tv_name, name)
      helper.setText(R.id.tv_address, address)
      // The selection mark is shown only for the currently selected location
      helper.setVisible(R.id.iv_selected) {
        this == selectedLocation
      }
    }
  }
}
