/*
 * Draws a barcode-scanner overlay on top of ZXing's ViewfinderView: a dimmed mask around the
 * framing rect, an optional border, four corner brackets, a scan line that moves down the frame on
 * each redraw, an optional tip text below the frame and the possible result points. The init block
 * reads styled attributes into the public fields, then builds scanLineBitmap from a custom
 * drawable or from a tinted default resource and copies it into scanLineImage. onDraw works from
 * the inherited framingRect and previewFramingRect and keeps scanLineRect, scanLineAtBottom and
 * tipLayout from one frame to the next. It schedules its own next redraw 30 ms later, which keeps
 * the animation running.
 */
package com.mirera.module_home.qrcode.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.WindowManager
import com.amap.api.mapcore.util.gm
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.ViewfinderView
import com.mirera.module_home.R

class AkViewFinderView(
    context: Context, attrs: AttributeSet
) : ViewfinderView(context, attrs) {
    /**
     * Shared by the mask, border, corners, scan line and tip background; each of these sections
     * sets the style and color it needs before it draws.
     */
    var drawPaint: Paint = Paint()
    /**
     * Created on the first draw from the framing rect, then kept and moved down by scanLineSpeed
     * on every onDraw.
     */
    var scanLineRect: RectF? = null
    /**
     * Set at the end of each onDraw and read by the next one, which then puts the scan line back
     * at the top of the frame.
     */
    var scanLineAtBottom: Boolean = false
    /**
     * Built once, on the first draw that has tip text, and reused after that; later changes to
     * tipText or to the frame size do not rebuild it.
     */
    var tipLayout: StaticLayout? = null
    var textPaint: TextPaint = TextPaint()
    /**
     * -0x1 is 0xFFFFFFFF, which is opaque white; the other -0x1 color defaults below have the same
     * value.
     */
    var cornerColor = -0x1 //四角的颜色
    var cornerLength = gm.e(20) //四角的宽度和高度
    var cornerSize = gm.e(3) //四角线的粗细
    var cornerMargin = gm.e(0) //四角相对于取景框的Margin

    var scanLineSize = gm.e(1) //扫描线粗细
    var scanLineWidth = gm.e(200) //扫描线长度
    var scanLineColor = -0x1 //扫描线颜色
    var scanLineMargin = 0 //扫描线相对于取景框的Margin
    /**
     * Read from attributes and used only in init, to produce scanLineBitmap.
     */
    var customScanLineDrawable: Drawable? = null

    var borderSize = gm.e(1) //边框粗细
    var borderColor = -0x1 //边框颜色

    var tipText: String? = null
    var showTipTextAsSingleLine = false //设置扫描提示文案为一行

    var showTipBackground = false //是否显示提示文案的背景色
    var scanLineBitmap: Bitmap? = null
    /**
     * The bitmap onDraw actually draws; when it is null, onDraw draws a plain filled rectangle of
     * scanLineColor instead.
     */
    var scanLineImage: Bitmap? = null
    /**
     * Half the corner stroke width, worked out only in init, so it matches cornerSize as it stood
     * at construction.
     */
    var cornerOffset = 0f
    var tipTextSize = gm.e(14) //提示文案字体大小
    var tipTextColor = -0x1 //提示文案字体颜色
    var tipTextMargin = gm.e(20) //提示文案相对于取景框的Margin
    var tipBackgroundColor = Color.parseColor("#22000000") //提示文案背景色
    val tipPadding = gm.e(4) //提示文案padding

    /**
     * Pixels the scan line moves down per onDraw call.
     */
    var scanLineSpeed = 10f //扫描线移动速度

    /**
     * Read only in the init block, where it still holds its initializer value.
     */
    var useDefaultScanLine = true

    init {
        drawPaint = Paint()
        drawPaint.isAntiAlias = true
        textPaint = TextPaint()
        textPaint.isAntiAlias = true
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AkViewfinderView)
        // indexCount counts only the attributes actually set in XML, and getIndex maps each
        // position to its styleable index; any field without a set attribute keeps its default
        // above, which is also passed as the fallback to each getter.
        val n: Int = typedArray.indexCount
        if (n > 0) {
            var i = 0
            do {
                val index = typedArray.getIndex(i++)
                when (index) {
                    R.styleable.AkViewfinderView_zxing_viewfinderview_cornerSize -> {
                        cornerSize = typedArray.getDimensionPixelSize(index, cornerSize)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_cornerMargin -> {
                        cornerMargin = typedArray.getDimensionPixelSize(index, cornerMargin)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_cornerLength -> {
                        cornerLength = typedArray.getDimensionPixelSize(index, cornerLength)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_scanLineSize -> {
                        scanLineSize = typedArray.getDimensionPixelSize(index, scanLineSize)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_scanLineWidth -> {
                        scanLineWidth = typedArray.getDimensionPixelSize(index, scanLineWidth)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_cornerColor -> {
                        cornerColor = typedArray.getColor(index, cornerColor)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_scanLineColor -> {
                        scanLineColor = typedArray.getColor(index, scanLineColor)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_scanLineMargin -> {
                        scanLineMargin = typedArray.getDimensionPixelSize(index, scanLineMargin)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_customScanLineDrawable -> {
                        customScanLineDrawable = typedArray.getDrawable(index)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_borderSize -> {
                        borderSize = typedArray.getDimensionPixelSize(index, borderSize)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_borderColor -> {
                        borderColor = typedArray.getColor(index, borderColor)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_qrCodeTipText -> {
                        tipText = typedArray.getString(index)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_tipTextSize -> {
                        tipTextSize = typedArray.getDimensionPixelSize(index, tipTextSize)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_tipTextColor -> {
                        tipTextColor = typedArray.getColor(index, tipTextColor)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_tipTextMargin -> {
                        tipTextMargin = typedArray.getDimensionPixelSize(index, tipTextMargin)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_isShowTipTextAsSingleLine -> {
                        showTipTextAsSingleLine =
                            typedArray.getBoolean(index, showTipTextAsSingleLine)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_isShowTipBackground -> {
                        showTipBackground = typedArray.getBoolean(index, showTipBackground)
                    }
                    R.styleable.AkViewfinderView_zxing_viewfinderview_tipBackgroundColor -> {
                        tipBackgroundColor = typedArray.getColor(index, tipBackgroundColor)
                    }
                }
            } while (i < n)
        }
        // Recycled once every value is read; the TypedArray must not be touched after this.
        typedArray.recycle()

        //设置默认扫描线图片
        if (useDefaultScanLine) {
            if (null != customScanLineDrawable) {
                // A BitmapDrawable's bitmap is used as it is, at its own size and colors, with no
                // scanLineColor tint.
                if (customScanLineDrawable is BitmapDrawable) {
                    val bitmapDrawable = customScanLineDrawable as BitmapDrawable
                    scanLineBitmap = bitmapDrawable.bitmap
                } else {
                    // Any other drawable is drawn into a new ARGB bitmap of scanLineWidth by
                    // scanLineSize; for example, a shape drawable with scanLineWidth 600 and
                    // scanLineSize 3 becomes a 600×3 bitmap.
                    val bitmap = Bitmap.createBitmap(
                        scanLineWidth, scanLineSize, Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    customScanLineDrawable!!.setBounds(0, 0, scanLineWidth, scanLineSize)
                    customScanLineDrawable!!.draw(canvas)
                    scanLineBitmap = bitmap
                }
            }

            // Without a usable custom drawable, the default scan-line resource is decoded and then
            // recolored.
            if (null == scanLineBitmap) {
                scanLineBitmap = BitmapFactory.decodeResource(
                    resources, R.drawable.home_ic_qr_code_scan_line
                )
                scanLineBitmap?.let {
                    val targetColor = scanLineColor

                    // Draws the decoded bitmap into a copy of the same size and config through a
                    // SRC_IN color filter, so each pixel keeps its alpha but takes scanLineColor
                    // as its color.
                    scanLineBitmap = Bitmap.createBitmap(
                        it.width, it.height, it.config
                    ).apply {
                        val canvas = Canvas(this)
                        val paint = Paint()
                        val filter = PorterDuffColorFilter(targetColor, PorterDuff.Mode.SRC_IN)
                        paint.colorFilter = filter
                        canvas.drawBitmap(it, 0f, 0f, paint)
                    }
                }
            }
        }
        scanLineImage = scanLineBitmap
        // For example, cornerSize 3 gives 1.5; a cornerSize of 0 gives 0, and onDraw then skips
        // the corners.
        cornerOffset = cornerSize.toFloat() * 1.0f / 2
        // The tip StaticLayout is built later from this paint, so its size and color must be set
        // before the first draw.
        textPaint.textSize = tipTextSize.toFloat()
        textPaint.color = tipTextColor
    }

    override fun onDraw(canvas: Canvas) {
        refreshSizes()
        // Nothing at all is drawn until both the framing and the preview rects exist.
        val frame = framingRect ?: return
        val previewFrame = previewFramingRect ?: return
        val width = canvas.width
        val height = canvas.height
        maskColor.toString()
        // Covers everything outside the frame with four bands: full width above it, left and right
        // beside it, and full width below it. The +1 makes the right and bottom bands start one
        // pixel past the frame edge. Setting alpha to 100 replaces whatever alpha maskColor
        // carried, and a maskColor of 0 skips the mask.
        if (maskColor != 0) {
            // Draw the exterior (i.e. outside the framing rect) darkened
            drawPaint.style = Paint.Style.FILL
            drawPaint.color = maskColor
            drawPaint.alpha = 100
            canvas.drawRect(0f, 0f, width.toFloat(), frame.top.toFloat(), drawPaint)
            canvas.drawRect(
                0f,
                frame.top.toFloat(),
                frame.left.toFloat(),
                frame.bottom + 1.toFloat(),
                drawPaint
            )
            canvas.drawRect(
                frame.right + 1.toFloat(),
                frame.top.toFloat(),
                width.toFloat(),
                frame.bottom + 1.toFloat(),
                drawPaint
            )
            canvas.drawRect(
                0f,
                frame.bottom + 1.toFloat(),
                width.toFloat(),
                height.toFloat(),
                drawPaint
            )
        }

        //画边框
        if (borderSize > 0) {
            drawPaint.style = Paint.Style.STROKE
            drawPaint.color = borderColor
            drawPaint.strokeWidth = borderSize.toFloat()
            // The stroke is centered on the frame edges, so half of borderSize falls inside the
            // frame.
            canvas.drawRect(frame, drawPaint)
        }

        //画四个角
        if (cornerOffset > 0) {
            drawPaint.style = Paint.Style.STROKE
            drawPaint.color = cornerColor
            drawPaint.strokeWidth = cornerSize.toFloat()

            //左上角横线
            canvas.drawLine(
                frame.left.toFloat() - cornerOffset - cornerMargin,
                frame.top.toFloat() - cornerMargin,
                frame.left.toFloat() - cornerOffset - cornerMargin + cornerLength,
                frame.top.toFloat() - cornerMargin,
                drawPaint
            )

            //左上角纵线
            canvas.drawLine(
                frame.left.toFloat() - cornerMargin,
                frame.top.toFloat() - cornerOffset - cornerMargin,
                frame.left.toFloat() - cornerMargin,
                frame.top.toFloat() - cornerOffset - cornerMargin + cornerLength,
                drawPaint
            )

            //右上角横线
            canvas.drawLine(
                frame.right.toFloat() + cornerOffset + cornerMargin,
                frame.top.toFloat() - cornerMargin,
                frame.right.toFloat() + cornerOffset + cornerMargin - cornerLength,
                frame.top.toFloat() - cornerMargin,
                drawPaint
            )

            //右上角纵线
            canvas.drawLine(
                frame.right.toFloat() + cornerMargin,
                frame.top.toFloat() - cornerOffset - cornerMargin,
                frame.right.toFloat() + cornerMargin,
                frame.top.toFloat() + cornerLength - cornerOffset - cornerMargin,
                drawPaint
            )

            //左下角横线
            canvas.drawLine(
                frame.left.toFloat() - cornerOffset - cornerMargin,
                frame.bottom.toFloat() + cornerMargin,
                frame.left.toFloat() - cornerOffset - cornerMargin + cornerLength,
                frame.bottom.toFloat() + cornerMargin,
                drawPaint
            )

            //左下角纵线
            canvas.drawLine(
                frame.left.toFloat() - cornerMargin,
                frame.bottom.toFloat() + cornerOffset + cornerMargin,
                frame.left.toFloat() - cornerMargin,
                frame.bottom.toFloat() + cornerOffset + cornerMargin - cornerLength,
                drawPaint
            )

            //右下角横线
            canvas.drawLine(
                frame.right.toFloat() + cornerOffset + cornerMargin,
                frame.bottom.toFloat() + cornerMargin,
                frame.right.toFloat() + cornerOffset + cornerMargin - cornerLength,
                frame.bottom.toFloat() + cornerMargin,
                drawPaint
            )

            //右下角纵线
            canvas.drawLine(
                frame.right.toFloat() + cornerMargin,
                frame.bottom.toFloat() + cornerOffset + cornerMargin,
                frame.right.toFloat() + cornerMargin,
                frame.bottom.toFloat() + cornerOffset + cornerMargin - cornerLength,
                drawPaint
            )
        }

        //画扫描线
        if (null != scanLineImage) {
            val image = scanLineImage
            val scanMargin = scanLineMargin.toFloat()
            // Created lazily. It spans the frame width less cornerOffset and scanLineMargin on
            // each side and is as tall as the bitmap; drawBitmap stretches the image to fill it.
            if (null == scanLineRect) {
                scanLineRect = RectF(
                    frame.left + cornerOffset + scanMargin,
                    frame.top.toFloat(),
                    frame.right - cornerOffset - scanMargin,
                    frame.top + image!!.height.toFloat()
                )
            }

            //重新更新扫描线的location
            if (scanLineAtBottom) {
                // After a frame flagged the bottom, the rect goes back to the frame top before the
                // offset below, so the first visible position is frame.top + scanLineSpeed.
                scanLineRect?.set(
                    frame.left + cornerOffset + scanMargin,
                    frame.top.toFloat(),
                    frame.right - cornerOffset - scanMargin,
                    frame.top + image!!.height.toFloat()
                )
            }
            scanLineRect?.offset(0f, scanLineSpeed)
            canvas.drawBitmap(image!!, null, scanLineRect!!, drawPaint)
        } else {
            // Fallback when there is no bitmap: a solid bar scanLineSize tall in scanLineColor,
            // using the same lazy-create, reset and offset steps as the bitmap path.
            drawPaint.style = Paint.Style.FILL
            drawPaint.color = scanLineColor
            val scanMargin = scanLineMargin.toFloat()
            if (null == scanLineRect) {
                scanLineRect = RectF(
                    frame.left + cornerOffset + scanMargin,
                    frame.top.toFloat(),
                    frame.right - cornerOffset - scanMargin,
                    frame.top + scanLineSize.toFloat()
                )
            }

            //重新更新扫描线的location
            if (scanLineAtBottom) {
                scanLineRect?.set(
                    frame.left + cornerOffset + scanMargin,
                    frame.top.toFloat(),
                    frame.right - cornerOffset - scanMargin,
                    frame.top + scanLineSize.toFloat()
                )
            }
            scanLineRect?.offset(0f, scanLineSpeed)
            canvas.drawRect(scanLineRect!!, drawPaint)
        }
        // Checks whether the next step would cross the frame bottom. Example: frame top 100,
        // bottom 400, speed 10, height 1. The rect moves 110..111, 120..121 and so on up to
        // 390..391; then 391+10 = 401 > 400 sets the flag, and the next frame resets it to
        // 100..101 and offsets it to 110..111.
        scanLineAtBottom = scanLineRect!!.bottom + scanLineSpeed > frame.bottom

        //画文案
        if (!tipText.isNullOrEmpty()) {
            if (null == tipLayout) {
                // In single-line mode the layout is as wide as the display and centered, and it is
                // drawn at x = 0, so it wraps only when the text is wider than the display.
                // Otherwise it is the frame width less tipPadding on both sides.
                if (showTipTextAsSingleLine) {
                    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val display = wm.defaultDisplay
                    val point = Point()
                    display.getSize(point)
                    tipLayout = StaticLayout(
                        tipText,
                        textPaint,
                        point.x,
                        Layout.Alignment.ALIGN_CENTER,
                        1f,
                        0f,
                        true
                    )
                } else {
                    tipLayout = StaticLayout(
                        tipText,
                        textPaint,
                        frame.width() - tipPadding * 2,
                        Layout.Alignment.ALIGN_CENTER,
                        1f,
                        0f,
                        true
                    )
                }
            }

            // The background is a rounded rect whose radius is tipPadding. It sits tipPadding
            // above and below the text block, which starts tipTextMargin below the frame.
            if (showTipBackground) {
                drawPaint.color = tipBackgroundColor
                drawPaint.style = Paint.Style.FILL
                if (showTipTextAsSingleLine) {
                    val textRect = Rect()
                    textPaint.getTextBounds(tipText!!, 0, tipText!!.length, textRect)
                    // Centers on the canvas using the measured text width. Example: canvas 1080,
                    // text 300, padding 12 gives left (1080−300)/2−12 = 378 and right
                    // 300+390−12+24 = 702, which is tipPadding outside the text on both sides.
                    val backRect = RectF(
                        ((canvas.width - textRect.width()) / 2).toFloat() - tipPadding,
                        frame.bottom + tipTextMargin.toFloat() - tipPadding,
                        (textRect.width() + ((canvas.width - textRect.width()) / 2)).toFloat() - tipPadding + 2 * tipPadding,
                        frame.bottom + tipTextMargin + tipLayout!!.height.toFloat() + tipPadding
                    )
                    canvas.drawRoundRect(
                        backRect,
                        tipPadding.toFloat(),
                        tipPadding.toFloat(),
                        drawPaint
                    )
                } else {
                    // In multi-line mode the background spans the full frame width, from
                    // frame.left to frame.right.
                    val backRect = RectF(
                        frame.left.toFloat(),
                        frame.bottom + tipTextMargin.toFloat() - tipPadding,
                        frame.right.toFloat(),
                        frame.bottom + tipTextMargin + tipLayout!!.height.toFloat() + tipPadding
                    )
                    canvas.drawRoundRect(
                        backRect,
                        tipPadding.toFloat(),
                        tipPadding.toFloat(),
                        drawPaint
                    )
                }
            }
            // save/restore keeps the translation from shifting the result points drawn after the
            // text.
            canvas.save()
            // Both branches move the origin to tipTextMargin below the frame. The multi-line
            // branch also moves it right by frame.left + tipPadding, so the layout sits inside the
            // frame's width.
            if (showTipTextAsSingleLine) {
                canvas.translate(0f, frame.bottom + tipTextMargin.toFloat())
            } else {
                canvas.translate(
                    frame.left + tipPadding.toFloat(),
                    frame.bottom + tipTextMargin.toFloat()
                )
            }
            tipLayout!!.draw(canvas)
            canvas.restore()
        }

        //画识别到的可能结果点
        val scaleX = frame.width().toFloat() / previewFrame.width()
        val scaleY = frame.height().toFloat() / previewFrame.height()
        val frameLeft = frame.left
        val frameTop = frame.top
        // Points kept from the previous frame are drawn once more, smaller and fainter, then
        // dropped.
        if (!lastPossibleResultPoints.isEmpty()) {
            paint.alpha = 80
            paint.color = resultPointColor
            for (point in lastPossibleResultPoints) {
                canvas.drawCircle(
                    (frameLeft + (point.x * scaleX).toInt()).toFloat(),
                    (frameTop + (point.y * scaleY).toInt()).toFloat(),
                    3f,
                    paint
                )
            }
            lastPossibleResultPoints.clear()
        }
        // Current points are drawn with radius 6; because they map inside the frame, the 6-pixel
        // margin of the redraw region below still covers them.
        if (!possibleResultPoints.isEmpty()) {
            paint.alpha = 160
            paint.color = resultPointColor
            for (point in possibleResultPoints) {
                canvas.drawCircle(
                    (frameLeft + (point.x * scaleX).toInt()).toFloat(),
                    (frameTop + (point.y * scaleY).toInt()).toFloat(),
                    6f,
                    paint
                )
            }
            // Swaps the two lists, so this frame's points become the faint ones drawn next frame,
            // and the emptied old list collects new points.
            val tmp: MutableList<ResultPoint> = possibleResultPoints
            possibleResultPoints = lastPossibleResultPoints
            lastPossibleResultPoints = tmp
            possibleResultPoints.clear()
        }

        // Request another update at the animation interval, but only repaint the area
        // around the framing rect, not the entire viewfinder mask.
        postInvalidateDelayed(
            30L,
            frame.left - 6,
            frame.top - 6,
            frame.right + 6,
            frame.bottom + 6
        )
    }
}
