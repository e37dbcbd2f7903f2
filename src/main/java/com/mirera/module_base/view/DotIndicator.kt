/*
 * Shows one oval dot per ViewPager page in a centered horizontal row and moves the highlight as
 * the pager changes page. Colors, sizes and spacing get defaults in init, and setupWithViewPager
 * can override them. That call reads the adapter's page count once, rebuilds every dot view from
 * two shared drawables and registers a listener that repaints the dots on page selection. Because
 * the dot count is fixed at setup, a later change to the adapter needs another setup call.
 */
package com.mirera.module_base.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.amap.api.mapcore.util.gm

class DotIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the constructor's context, used later to create the dot ImageViews.
     */
    private lateinit var context: Context
    private var viewPager: ViewPager? = null
    private var pageCount: Int = 0
    /**
     * One slot per page, refilled on each setup; dot i belongs to page i.
     */
    private var dots: Array<ImageView?> = arrayOfNulls(0)

    private var selectedColor: Int = 0
    private var unselectedColor: Int = 0
    private var selectedSize: Int = 0
    private var unselectedSize: Int = 0
    private var dotSpacing: Int = 0

    private var selectedDrawable: ShapeDrawable? = null
    private var unselectedDrawable: ShapeDrawable? = null

    init {
        this.context = context
        selectedColor = Color.parseColor("#A5A5A5")
        unselectedColor = Color.parseColor("#E8E8E8")
        selectedSize = gm.e(6)
        unselectedSize = gm.e(6)
        dotSpacing = gm.e(5)
    }

    /**
     * Each optional argument defaults to the current field value, so an omitted argument keeps the
     * value from init or from the previous setup call.
     */
    fun setupWithViewPager(
        viewPager: ViewPager,
        selectedColor: Int = this.selectedColor,
        unselectedColor: Int = this.unselectedColor,
        selectedSize: Int = this.selectedSize,
        unselectedSize: Int = this.unselectedSize,
        dotSpacing: Int = this.dotSpacing
    ) {
        this.viewPager = viewPager
        this.selectedColor = selectedColor
        this.unselectedColor = unselectedColor
        this.selectedSize = selectedSize
        this.unselectedSize = unselectedSize
        this.dotSpacing = dotSpacing
        // A pager without an adapter counts as zero pages, so no dots are built.
        this.pageCount = viewPager.adapter?.count ?: 0

        // Clearing the children first keeps a repeated setup from adding a second row of dots.
        removeAllViews()
        gravity = Gravity.CENTER
        orientation = HORIZONTAL

        if (!isInEditMode && this.viewPager != null) {
            // One drawable instance per state is shared by every dot, so highlighting a dot only
            // swaps which instance its ImageView shows.
            val shapeSelected = ShapeDrawable(OvalShape())
            shapeSelected.intrinsicHeight = this.selectedSize
            shapeSelected.intrinsicWidth = this.selectedSize
            shapeSelected.bounds = Rect(0, 0, this.selectedSize, this.selectedSize)
            shapeSelected.paint.color = this.selectedColor
            selectedDrawable = shapeSelected

            val shapeUnselected = ShapeDrawable(OvalShape())
            shapeUnselected.intrinsicHeight = this.unselectedSize
            shapeUnselected.intrinsicWidth = this.unselectedSize
            shapeUnselected.bounds = Rect(0, 0, this.unselectedSize, this.unselectedSize)
            shapeUnselected.paint.color = this.unselectedColor
            unselectedDrawable = shapeUnselected

            dots = arrayOfNulls(this.pageCount)
            for (index in 0 until this.pageCount) {
                dots[index] = ImageView(this.context)
                dots[index]?.setImageDrawable(unselectedDrawable)
                val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                // Half the spacing goes on each side, so neighbouring dots end up dotSpacing
                // apart. For example, 10 gives 5 + 5; an odd value such as 5 gives 2 + 2 = 4,
                // because integer division drops the remainder.
                val spacePx = this.dotSpacing / 2
                params.setMargins(spacePx, 0, spacePx, 0)
                addView(dots[index], params)
            }

            // An adapter without pages leaves no dot to highlight
            dots.firstOrNull()?.setImageDrawable(selectedDrawable)

            // The listener reads the indicator's current dots, pageCount and drawables rather than
            // copies, so it uses whatever the most recent setup built.
            this.viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // Every dot is reset before one is highlighted, so exactly one dot stays
                    // selected.
                    for (i in 0 until pageCount) {
                        dots[i]?.setImageDrawable(unselectedDrawable)
                    }
                    // getOrNull ignores a position outside the dot array, such as a page added to
                    // the adapter after setup.
                    dots.getOrNull(position)?.setImageDrawable(selectedDrawable)
                }
            })
        }
    }
}
