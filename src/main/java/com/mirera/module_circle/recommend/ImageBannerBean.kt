/*
 * Banner entry with diff rules: items match when their image URLs are equal, and their contents
 * match when their jump URLs are equal.
 */
package com.mirera.module_circle.recommend

import androidx.annotation.Keep
import com.mirera.module_frame.paging.DifferData

@Keep
data class ImageBannerBean(val image_url: String?, val jump_url: String?) : DifferData {
    override fun areItemsTheSame(data: DifferData): Boolean {
        if (data !is ImageBannerBean) return false
        else return image_url == data.image_url
    }

    override fun areContentsTheSame(data: DifferData): Boolean {
        if (data !is ImageBannerBean) return false
        return jump_url == data.jump_url
    }
}
