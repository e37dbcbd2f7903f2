/*
 * Binds each paged string item to a PhotoView in the item layout by handing the view, the string,
 * a placeholder drawable and a custom target to gm.a. The nested target sets each drawable it
 * receives on the PhotoView.
 */
package com.mirera.module_base.preview_image

import android.graphics.drawable.Drawable
import com.amap.api.mapcore.util.gm
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.photoview.PhotoView
import com.mirera.module_base.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

class PreviewImageAdapter : PagedListAdapterKtx<String>(){
    override fun bindData(helper: ItemHelper, item: String?, payloads: List<Any>?) {
        // The item may be null, and the nullable cast passes a null straight on to gm.a.
        val data = item as String?
        helper.withView(R.id.preview_image){ photoView: PhotoView ->
            gm.a(photoView, data
                ,placeholder = R.drawable.base_ic_image_place_holder
                ,target = PhotoViewTarget(photoView)
            )
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.base_activity_preview_image_item
    }

    /**
     * Keeps a reference to the PhotoView so that a delivered drawable can be set on it directly.
     */
    class PhotoViewTarget(private val view:PhotoView):CustomTarget<Drawable>(){
        /**
         * Does nothing on clear, so the view keeps the last drawable it received.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            view.setImageDrawable(resource)
        }
    }
}
