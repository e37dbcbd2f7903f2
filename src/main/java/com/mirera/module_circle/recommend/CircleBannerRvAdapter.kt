/*
 * Shows the recommend banner as a single row whose item is the whole image list. Each bind submits
 * that list to the inner imageAdapter as fixed paging data and attaches it, with a dot indicator,
 * to the ViewPager2Banner. A click opens a web route for the banner's jump URL, with values from
 * LoginManager.getUserId and getToken added as parameters.
 */
package com.mirera.module_circle.recommend

import androidx.paging.PagingData
import cn.leo.library.ViewPager2Banner
import cn.leo.library.decoration.DotIndicatorDecoration
import cn.leo.library.support.a
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.Platform
import com.mirera.module_base.user.LoginManager
import com.mirera.module_circle.R
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.utils.UrlUtil
import kotlin.math.max

class CircleBannerRvAdapter : PagedListAdapterKtx<List<ImageBannerBean>>() {

    /**
     * This container owns the adapter and reuses it on every bind, so each bind replaces its data
     * and its click listener.
     */
    val imageAdapter = CircleBannerImageRvAdapter()

    override fun getLayoutId(viewType: Int): Int = R.layout.circle_item_banner_container

    override fun bindData(helper: ItemHelper, data: List<ImageBannerBean>?, payloads: List<Any>?) {
        if (data == null) return

        imageAdapter.setOnItemClickListener { _, _, position ->
            val position2 = max(0, position - 1)
            val bean = imageAdapter.getItemData(position2)
            val jumpUrl = bean?.jump_url ?: return@setOnItemClickListener
            val url1 = UrlUtil.addParam(jumpUrl, "user_id", LoginManager.getUserId())
            val url2 = UrlUtil.addParam(url1, "token", LoginManager.getToken())
            // Whether Google login is available picks the overseas or the domestic web route; both
            // routes get an empty title.
            if (Platform.isGoogleLoginAvailable()) {
                gm.b("/sdk_overseas/fragment/web", "webTitle" to "", "webUrl" to url2)
            } else {
                gm.b("/sdk_cn/fragment/web_tbs", "webTitle" to "", "webUrl" to url2)
            }
        }

        gm.b {
            imageAdapter.submitData(PagingData.from(data))
            helper.findView<ViewPager2Banner>(R.id.banner) { banner ->
                banner.a {
                    b = imageAdapter
                    a = 5000
                    val dotSize = gm.e(9)
                    val magin = gm.e(10)
                    val hmargin = gm.e(7)
                    val selColor = gm.c(R.color.base_yellow_D9A65B)
                    val color = gm.c(R.color.base_translucent_70)
                    c = DotIndicatorDecoration(
                        dotSize = dotSize,
                        selectedColor = selColor,
                        normalColor = color,
                        verticalMargin = magin,
                        horizontalMargin = hmargin,
                    )
                }
            }
        }

    }

}
