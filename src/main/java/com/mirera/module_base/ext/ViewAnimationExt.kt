/*
 * View extensions that start a scale animation about a pivot measured relative to the view itself.
 * They keep the final scale by default and use ScaleEndListener to call onEnd when the animation
 * finishes.
 */
package com.mirera.module_base.ext

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

fun View.scale(onEnd: () -> Unit) {
    // Shrinks the view from full size to 10% on both axes about its centre.
    ScaleAnimation(
        1f,
        0.1f,
        1f,
        0.1f,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    ).apply {
        duration = 200L // 动画持续时间（毫秒）
        fillAfter = true // 动画结束后保持最终状态
    }.let {
        it.setAnimationListener(ScaleEndListener(it, onEnd))
        startAnimation(it)
    }

}

/**
 * 以 (pivotX, pivotY)（相对自身）为中心从 fromScale 缩放到 toScale，结束后执行 onEnd
 */
fun View.scaleAnim(
    fromScale: Float,
    toScale: Float,
    pivotX: Float = 0.5f,
    pivotY: Float = 0.5f,
    duration: Long = 200L,
    fillAfter: Boolean = true,
    onEnd: (() -> Unit)? = null
) {
    ScaleAnimation(
        fromScale, toScale, fromScale, toScale,
        Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY
    ).also {
        it.duration = duration
        it.fillAfter = fillAfter
        // When onEnd is null, no listener is attached.
        onEnd?.let { end -> it.setAnimationListener(ScaleEndListener(it, end)) }
        startAnimation(it)
    }
}
