/*
 * Glide transformation that crops a bitmap into a centered circle with a diameter of min(outWidth,
 * outHeight) and surrounds it with a ring in the given color. transform scales the source to cover
 * the inner circle and draws that circle. It then masks the bitmap into the circle with SRC_IN.
 * Finally it paints the full circle behind it with DST_OVER, so the color shows only in the outer
 * ring of borderWidth. equals, hashCode and updateDiskCacheKey all depend on borderWidth and
 * color, which keeps differently styled results apart in Glide's caches.
 */
package com.mirera.module_frame.image.glide

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * @description: 圆形头像
 **/
class CircleBorderTransform constructor(private val borderWidth: Int, private val color: Int) :
    BitmapTransformation() {

    private val TRANSFORM_ID = CircleBorderTransform::class.java.name

    override fun transform(
        pool: BitmapPool,
        source: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val size: Int = Math.min(outWidth, outHeight)
        val r = size / 2f
        //计算图片缩放后的宽高以及额位置
        val width = source.width
        val height = source.height
        // Cover scaling: the larger ratio makes the image fill the inner diameter size -
        // 2*borderWidth on both axes. For example, size 100, border 5 and a 180x90 source give
        // max(0.5, 1.0) = 1.0, so the image is drawn at 180x90 and the overflow is clipped by the
        // circle.
        var scale = Math.max(
            (size - borderWidth * 2) / width.toFloat(),
            (size - borderWidth * 2) / height.toFloat()
        )
        val resizeWidth = width * scale
        val resizeHeight = height * scale
        // A negative left or top on the overflowing axis centers the scaled image, so the crop
        // comes from its middle.
        val left = (size - resizeWidth) / 2
        val top = (size - resizeHeight) / 2
        //复用bitmap
        val result: Bitmap = pool[size, size, Bitmap.Config.ARGB_8888]

        //初始化画笔
        val mPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)
        mPaint.color = color

        //开始绘制
        val canvas = Canvas(result)
        val dst =
            RectF(left, top, left + resizeWidth, top + resizeHeight)

        //画圆作为背景
        canvas.drawCircle(r, r, r - borderWidth, mPaint)
        //SRC_IN 取圆和图片的交集 可看成图片圆角
        mPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))

        //画图
        canvas.drawBitmap(source, null, dst, mPaint)

        //再画一个圈
        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        borderPaint.color = color
        borderPaint.style = Paint.Style.FILL
        //DST_OVER 建立在前者基础上 上下文 即在边缘画上边框颜色的圈
        borderPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)

        //这里半径 需要在原先的半径上加上 borderWidth，不然圈太靠里面了
        canvas.drawCircle(r, r, r, borderPaint)
        return result
    }

    override fun equals(o: Any?): Boolean {
        if (o is CircleBorderTransform) {
            val other = o
            return color == other.color && borderWidth == other.borderWidth
        }
        return false
    }

    override fun hashCode(): Int {
        return (Util.hashCode(borderWidth) * 31 + color) * 31 + TRANSFORM_ID.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // These bytes must differ whenever equals returns false, or two styles would share disk
        // cache entries.
        messageDigest.update(TRANSFORM_ID.toByteArray(Key.CHARSET))
        messageDigest.update(
            ByteBuffer.allocate(8).putInt(borderWidth).putInt(color).array()
        )
    }
}
