/*
 * Shrinks neighbouring pages across the scroll axis and lowers their elevation by abs(position)
 * times scaleFactor. The owning ViewPager2 is found once through the page's parent chain and
 * cached, and its orientation and layout direction are read from it.
 */
package cn.leo.library.transformer

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * ViewPager2 同时显示 多个 page
 */
class MultiplePagerScaleInTransformer : ViewPager2.PageTransformer {

    var viewPager: ViewPager2? = null
    var scaleFactor = 0f

    override fun transformPage(page: View, position: Float) {
        // The page must sit directly in ViewPager2's inner RecyclerView; otherwise this throws
        // IllegalStateException.
        if (viewPager == null) {
            val container = page.parent
            val viewPager = container.parent
            if (container !is RecyclerView || viewPager !is ViewPager2) {
                throw IllegalStateException("Expected the page view to be managed by a ViewPager2 instance.")
            }
            this.viewPager = viewPager
        }

        val pageWidth = 0
        val offset = -((pageWidth + 0) * position)
        if (viewPager != null && viewPager!!.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            if (ViewCompat.getLayoutDirection(viewPager!!) ==
                ViewCompat.LAYOUT_DIRECTION_RTL
            ) {
                page.translationX = -offset
            } else {
                page.translationX = offset
            }
            // With scaleFactor 0.2, a page at position 1 gets scale 0.8; the default scaleFactor
            // of 0 leaves the size unchanged.
            page.scaleY = 1 - abs(position) * scaleFactor
        } else {
            page.translationY = offset
            page.scaleX = 1 - abs(position) * scaleFactor
        }
        page.elevation = 1 - abs(position) * scaleFactor
    }
}
