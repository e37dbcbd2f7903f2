/*
 * Bottom sheet that shows share platforms in a horizontal row, after filtering the list before the
 * base dialog receives it. Tapping an item passes its enum to onShareClick, and tapping cancel
 * calls onCancelClick; both then dismiss the dialog. Callers assign the two callbacks, which do
 * nothing until set.
 */
package com.mirera.module_base.share

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.a
import com.mirera.module_base.R
import com.mirera.module_base.dialog.BaseListBottomDialog
import com.mirera.module_base.sdk.Platform
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.paging.PagedListAdapterKtx

class ShareDialog(context: Context, data: MutableList<SharePlatformEnum>) :
    BaseListBottomDialog<SharePlatformEnum>(context, data = _filterPlatforms(data)) {

    override fun onBindData(helper: PagedListAdapterKtx.ItemHelper, data: SharePlatformEnum?, list: MutableList<Any>?) {
        data?.apply {
            helper.setText(R.id.tv_item, title)
            helper.withView<ImageView>(R.id.iv_icon) {
                it.setImageResource(iconRes)
            }
        }
    }

    override fun getItemLayout(viewType: Int): Int = R.layout.base_item_share_platform

    override fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

    var onShareClick: ((platformEnum: SharePlatformEnum) -> Unit)  = {}
    var onCancelClick: (() -> Unit) = {}
    override fun onInitialize() {
        super.onInitialize()

        adapter.setOnItemClickListener { _, _, i ->
            onShareClick.invoke(data[i])
            dismiss()
        }

        findViewById<View>(R.id.tv_cancel).singleClick {
            onCancelClick.invoke()
            dismiss()
        }

        findViewById<RecyclerView>(R.id.rv_list).a(width = WRAP_CONTENT)
    }

}

// Drops WeChat and Moment when Google login is available; Facebook is always dropped
private fun _filterPlatforms(data: MutableList<SharePlatformEnum>): MutableList<SharePlatformEnum> {
    // Each remove deletes only the first match and ignores absent entries; for example, [SAVE_PIC,
    // WECHAT, FACEBOOK] becomes [SAVE_PIC] when Google login is available, and [SAVE_PIC, WECHAT]
    // otherwise.
    if (Platform.instance.isGoogleLoginAvailable()) {
        data.remove(SharePlatformEnum.WECHAT)
        data.remove(SharePlatformEnum.MOMENT)
        data.remove(SharePlatformEnum.FACEBOOK)
    } else {
        data.remove(SharePlatformEnum.FACEBOOK)
    }
    return data
}
