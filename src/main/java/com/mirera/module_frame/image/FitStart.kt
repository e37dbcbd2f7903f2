/*
 * Scales a bitmap by the smaller of the width and height ratios and draws it from the top-left
 * corner; images narrower than half their height instead fill the output width and keep only their
 * top part. All instances are equal and share one cache key, and drawing is serialized by one
 * shared lock.
 */
package com.mirera.module_frame.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.roundToInt

/**
 * 按比例缩放并靠左上角对齐，宽高比小于 0.5 的长图铺满宽度并保留顶部
 */
class FitStart() : BitmapTransformation() {
    /**
     * Every instance writes the same bytes, which keeps the disk-cache key consistent with equals
     * and hashCode.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }
    override fun equals(other: Any?): Boolean {
        return other is FitStart
    }

    override fun hashCode(): Int {
        return 897214874
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {

        var newToTransform = toTransform
        //如果图片的尺寸和要求的宽高相同，不需要转换
        if (newToTransform.width != outWidth || newToTransform.height != outHeight) {
            // Width-to-height ratio; a 100x400 image gives 0.25.
            val h = (toTransform.width * 1.0f / toTransform.height)
            val scaleX = outWidth / toTransform.width.toFloat()
            val scaleY = outHeight / toTransform.height.toFloat()
            // Under 0.5 means more than twice as tall as wide, which selects the top-crop path.
            val isVertExtend = h < 0.5
            val res = Math.min(scaleX, scaleY)
            val res2 = Math.max(scaleX, scaleY)
            val roundedToInt = (toTransform.width * res).roundToInt()
            // Tall images take the horizontal scale as their width. Example: 100x400 into 100x100
            // gives res 0.25, res2 1, and a 100x100 result.
            val roundedInt2 = if (isVertExtend) toTransform.width * scaleX else toTransform.width * res

            val height = (toTransform.height * res).roundToInt()
            //如果图片尺寸不同 进行处理
            if (toTransform.width != roundedToInt || toTransform.height != height) {
                val matrix = Matrix()
                matrix.setScale(res, res)
                val rOutWidth = roundedInt2.toInt()
                val rOutHeight = (toTransform.height * res).toInt()
                val config =
                    if (toTransform.getConfig() != null) toTransform.getConfig() else Bitmap.Config.RGB_565
                val result = pool[rOutWidth, rOutHeight, config]
                // Copies the source's alpha flag onto the pooled bitmap, which may come from
                // reuse.
                TransformationUtils.setAlpha(toTransform, result)

                if (isVertExtend) {
                    bitmapLock.lock()
                    try {
                        val canvas = Canvas(result)
                        // The source rectangle spans the full source width and the height matching
                        // the result's ratio, so it covers the top part of the image.
                        val dh = result.width * 1f / result.height
                        // For 100x400 into 100x100, dh is 1 and src is 100x100, so the top quarter
                        // fills the result.
                        val src = Rect(0, 0, toTransform.width, (toTransform.width / dh).roundToInt())
                        val des = Rect(0, 0, result.width, result.height)
                        canvas.drawBitmap(toTransform, src, des, paint)
                        // Detaches the canvas from the pooled bitmap.
                        canvas.setBitmap(null)
                    } finally {
                        bitmapLock.unlock()
                    }
                } else {
                    bitmapLock.lock()
                    try {
                        val canvas = Canvas(result)
                        // The uniform scale from the origin keeps the image anchored top-left with
                        // nothing cropped.
                        canvas.drawBitmap(toTransform, matrix, paint)
                        canvas.setBitmap(null)
                    } finally {
                        bitmapLock.unlock()
                    }
                }
                return result
            }
        }
        return toTransform
    }

    companion object {
        val ID_BYTES = "com.bumptech.glide.load.resource.bitmap.FitStart"
            .toByteArray(Key.CHARSET)
        private val paint = Paint(Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)
        val bitmapLock = ReentrantLock()
    }
}
