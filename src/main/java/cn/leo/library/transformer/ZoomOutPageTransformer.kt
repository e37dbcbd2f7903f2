/*
 * Shrinks and fades pages as they move away from the centre. Pages within one page of it scale
 * down to MIN_SCALE and fade toward MIN_ALPHA, and pages farther out are hidden.
 */
package cn.leo.library.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.max

class ZoomOutPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width;
        val pageHeight = view.height;

        when {
            position < -1 -> {
                //[-Infinity,-1)
                view.alpha = 0f
            }
            position <= 1 -> {//[-1,1]
                //调整缩放
                val scaleFactor: Float = max(MIN_SCALE, 1 - abs(position));
                val vertMargin: Float = pageHeight * (1 - scaleFactor) / 2;
                val horzMargin: Float = pageWidth * (1 - scaleFactor) / 2;
                // Pulls the shrunken page back toward the centre by the horizontal gap minus half
                // the vertical gap, mirrored for pages on the left and on the right.
                if (position < 0) {
                    view.translationX = horzMargin - vertMargin / 2
                } else {
                    view.translationX = -horzMargin + vertMargin / 2
                }
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                // 根据 MIN_SCALE 与 MIN_ALPHA 的比例来更新当前Page的透明度(alpha)
                view.alpha = MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) *
                        (1 - MIN_ALPHA)
            }
            else -> { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.alpha = 0f
            }
        }
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
