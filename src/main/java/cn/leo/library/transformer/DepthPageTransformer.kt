package cn.leo.library.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class DepthPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        when {
            position < -1 -> { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.alpha = 0f
            }
            // All properties are reset here, because the same view may still hold alpha, shift and
            // scale from an earlier right-side pass.
            position <= 0 -> { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.alpha = 1f
                view.translationX = 0f
                view.scaleX = 1f
                view.scaleY = 1f

            }
            // E.g. at position 0.5: alpha 0.5, scale 0.875, shifted half a page left so it stays
            // in place under the incoming page.
            position <= 1 -> { // (0,1]
                // Fade the page out.
                view.alpha = 1 - position

                // Counteract the default slide transition
                view.translationX = pageWidth * -position

                // Scale the page down (between 0.75 and 1)
                val scaleFactor = 0.75f + (1 - Math.abs(position)) * 0.25f
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor


            }
            else -> { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.alpha = 0f
            }
        }
    }

    companion object {

    }
}
