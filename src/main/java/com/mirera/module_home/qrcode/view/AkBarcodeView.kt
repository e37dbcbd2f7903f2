/*
 * Extends the journeyapps BarcodeView so the scan frame can sit above centre. initializeAttributes
 * turns screen height, actionBarSize, statusBarHeight and the offset_margin attribute into
 * framingOffset, which calculateFramingRect subtracts from the centred frame's vertical position.
 */
package com.mirera.module_home.qrcode.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import com.amap.api.mapcore.util.gm
import com.journeyapps.barcodescanner.BarcodeView
import com.mirera.module_home.R
import kotlin.math.max
import kotlin.math.min

class AkBarcodeView : BarcodeView {


    @JvmField
    var screenHeight = 0
    @JvmField
    var frameTop = 0

    constructor(context: Context?) : super(context)
    constructor(
        context: Context?, attrs: AttributeSet?
    ) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)


    override fun initializeAttributes(attrs: AttributeSet) {

        this.screenHeight = resources.displayMetrics.heightPixels

        val actionBarSize: Int =
            gm.d(R.dimen.base_actionBarSize)
        val statusBarHeight: Int = gm.b(context)
        // 已将状态栏的高度去除
        frameTop = (screenHeight - actionBarSize - statusBarHeight) / 2


        // Runs before framingRectSize is read below, so that value reflects what the base view
        // parsed from attrs.
        super.initializeAttributes(attrs)


        val attributes = context.obtainStyledAttributes(attrs, R.styleable.AkBarcodeView)
        offsetMargin = attributes.getDimensionPixelOffset(R.styleable.AkBarcodeView_offset_margin, 0)


        attributes.recycle()


        if (offsetMargin != 0) {
            val framingRectSize = this.framingRectSize
            if (framingRectSize != null) {
                // Example: frameTop 900, frame height 600 and offsetMargin 100 give framingOffset
                // 900 - 300 - 100 = 500.
                framingOffset = frameTop - framingRectSize.height / 2 - offsetMargin
            }
        }

    }


    /**
     * 向上的偏移量
     */
    @JvmField
    var framingOffset = 0

    /**
     * 距离中心的偏移量（向上）
     */
    @JvmField
    var offsetMargin = 0

    override fun calculateFramingRect(container: Rect, surface: Rect): Rect {
        val intersection = Rect(container)
        intersection.intersect(surface)

        val framingRectSize = this.framingRectSize
        return if (framingRectSize != null) {
            // Insets by half the spare room on each axis, clamped at 0 so an oversized frame just
            // fills the area. For example, a 600x600 frame in a 1080x1920 area is inset 240
            // horizontally and 660 vertically.
            intersection.inset(
                max(0, (intersection.width() - framingRectSize.width) / 2),
                max(0, (intersection.height() - framingRectSize.height) / 2)
            )

            // 向上偏移
            intersection.offset(0, -framingOffset)

            intersection
        } else {
            // Without a fixed size, the margin is marginFraction of the shorter side, and a tall
            // result is trimmed equally top and bottom to a square. This branch applies no
            // framingOffset.
            val margin = min(intersection.width() * marginFraction,
                intersection.height() * marginFraction).toInt()
            intersection.inset(margin, margin)

            if (intersection.height() > intersection.width()) {
                intersection.inset(0,
                    (intersection.height() - intersection.width()) / 2)
            }

            intersection
        }

    }
}
