/*
 * Binds the list of picture paths on the screen for publishing a post, with one row per path
 * showing a picture and a delete icon. Because item identity is plain string equality, two equal
 * paths count as one item when diffing.
 */
package com.mirera.module_circle.publish

import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.mirera.module_circle.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

/**
 * 发布动态-添加图片
 */
class PublishPicRvAdapter : PagedListAdapterKtx<String>(
    // both items and contents are compared by the picture path
    PagedListAdapterKtx.diffCallback(
        { old: String, new: String -> old == new },
        { old: String, new: String -> old == new }
    )
) {

    override fun getLayoutId(viewType: Int): Int = R.layout.circle_item_publish_pic

    // A null item leaves the row unbound; the delete icon is registered for clicks but is visible
    // only for a non-empty path.
    override fun bindData(helper: ItemHelper, item: String?, payloads: List<Any>?) {
        val path = item ?: return
        helper.setVisible(R.id.iv_del) {
            path.isNotEmpty()
        }.addClick(R.id.iv_del)
            .findView<ImageView>(R.id.iv_pic) {
                // an empty path is the "add picture" slot
                if (path.isEmpty()) gm.a(it, null, null, R.drawable.circle_ic_publish_pic_add, null, null, null, false, 0, 0, false, 0, 0, 0, 0, 0, null, null, null, 262139)
                else gm.a(it, path, null, 0, null, null, null, false, 0, 0, false, 0, 0, 0, R.drawable.base_ic_image_place_holder, 0, null, null, null, 253950)
            }
    }
}
