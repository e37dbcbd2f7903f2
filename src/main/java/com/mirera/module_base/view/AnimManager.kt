package com.mirera.module_base.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import com.amap.api.mapcore.util.gm
import java.lang.ref.WeakReference
import kotlin.math.absoluteValue
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 一个滚动动画
 */
class AnimManager(builder: Builder) {
    /**
     * A weak reference does not keep the activity from being collected; getActivity() returns null
     * once it is gone.
     */
    private val activityRef: WeakReference<Activity>?
    private val anchorView: View?
    private val targetView: View?
    private val placeholderView: View? = null

    var listener: AnimListener? = null
    var container: ViewGroup? = null
    private val tag: String?
    private var duration = 500L //ms
    private var scale = 1.0 // 动画移动距离比

    private val dpWidth: Float
    private val dpHeight: Float

    init {
        this.activityRef = builder.activity
        this.anchorView = builder.anchorView
        this.targetView = builder.targetView
        this.listener = builder.listener
        this.duration = builder.duration
        this.scale = builder.scale
        this.tag = builder.tag
        this.dpWidth = builder.dpWidth
        this.dpHeight = builder.dpHeight
    }

    constructor() : this(Builder())

    /**
     * Requires Builder.activity and targetView to be set and cloneView to be non-null, or this
     * throws. Each call adds a new full-screen container to the decor view. At the end its
     * children are removed, and the container is detached from the decor view.
     */
    fun setAnim(cloneView: View?, startPos: IntArray, endPos: IntArray) {
        //直接加到activity最顶层
        //准备layoutParams
        val activity = getActivity()!!
        val rootView = activity.window.decorView
        val container = LinearLayout(activity)
        container.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        container.id = View.generateViewId()
        container.setBackgroundResource(android.R.color.transparent)

        (rootView as ViewGroup).addView(container)
        this.container = container
        container.addView(cloneView)
        // Example: startPos[0] 100, anchor width 80 and gm.a(dpWidth) 50 give 100 + 40 - 25 = 115.
        val leftMargin =
            startPos[0] + (anchorView?.measuredWidth?:0) / 2 - gm.a(dpWidth) / 2
        val topMargin =
            startPos[1] + (anchorView?.measuredHeight?:0) / 2 - gm.a(dpHeight) / 2

        val sameViewParams =  LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        sameViewParams.leftMargin = leftMargin
        sameViewParams.topMargin = topMargin
        cloneView!!.layoutParams = sameViewParams

        val translateX =
            endPos[0] - (startPos[0] + this.targetView!!.measuredWidth / 2) - gm.a(dpWidth) / 2
        val translateY =
            endPos[1] - (startPos[1] + this.targetView.measuredHeight / 2) - gm.a(dpHeight)

        val translateAnimatorX =
            TranslateAnimation(0f, translateX.toFloat(), 0f, 0f)
        translateAnimatorX.interpolator = AccelerateInterpolator()
        translateAnimatorX.repeatCount = 0
        translateAnimatorX.fillAfter = true

        val translateAnimatorY =
            TranslateAnimation(0f, 0f, 0f, translateY.toFloat())
        translateAnimatorY.interpolator = AccelerateInterpolator()
        translateAnimatorY.repeatCount = 0
        translateAnimatorY.fillAfter = true

        // false: each child keeps its own AccelerateInterpolator instead of sharing the set's.
        val animSet = AnimationSet(false)
        animSet.fillAfter = false

        animSet.addAnimation(translateAnimatorY)
        animSet.addAnimation(translateAnimatorX)

        // Only the default 1.0 is replaced, by the start-to-end distance over the screen diagonal.
        // The result applies to this call only and is not kept in scale. Example: a
        // 1080x1920 screen has a diagonal of about 2203, so a 1000 px move gives a scale of about
        // 0.45. With the default 500 ms, 500 × 0.45 ≈ 227 is raised to 1000.
        var animScale = scale
        if(scale == 1.0){
            val d = kotlin.math.sqrt(
                (getActivity()?.resources?.displayMetrics?.widthPixels ?: 0).toDouble().pow(2)
                        + (getActivity()?.resources?.displayMetrics?.heightPixels?:0).toDouble()
                    .pow(2)
            )
            val maxDistance = sqrt(
                (startPos[0] - endPos[0]).toDouble().pow(2)
                        + (startPos[1] - endPos[1]).toDouble().pow(2)
            ).absoluteValue
            animScale = maxDistance / d//根据距离设定动画视频默认执行时间
        }
        // 最短执行 1000ms
        animSet.duration = if (duration * animScale < 1000.0) 1000L else (duration * animScale).toLong()

        cloneView.startAnimation(animSet)

        // Registered after startAnimation, but onAnimationStart is still caught because the
        // animation only begins on the view's next draw.
        animSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                cloneView.visibility = View.VISIBLE
                listener?.onStart(this@AnimManager)
            }

            // The clone is hidden and the container emptied before onEnd, so the listener sees the
            // overlay already cleared. The container itself is detached on the next frame.
            override fun onAnimationEnd(animation: Animation) {
                cloneView.visibility = View.GONE
                this@AnimManager.container!!.removeAllViews()
                rootView.post { (rootView as ViewGroup).removeView(container) }
                listener?.onEnd(this@AnimManager)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * Throws if no activity reference was given, as with the no-arg constructor.
     */
    fun getActivity(): Activity? {
        return activityRef!!.get()
    }

    //建造者模式
    class Builder {
        var activity: WeakReference<Activity>? = null
        var anchorView: View? = null
        var targetView: View? = null
        var listener: AnimListener? = null

        //ms
        var duration = 500L

        // 动画移动距离比
        var scale = 1.0

        var dpWidth = 25f
        var dpHeight = 25f
        var tag: String? = null
    }

    interface AnimListener {
        fun onStart(animManager: AnimManager?)
        fun onEnd(animManager: AnimManager?)
    }
}
